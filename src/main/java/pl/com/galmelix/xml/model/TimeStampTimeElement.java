package pl.com.galmelix.xml.model;

import javax.xml.bind.annotation.XmlValue;

/** Verification time taken from a time stamp, as text. */
public class TimeStampTimeElement {
	@XmlValue
	private String value;

	public TimeStampTimeElement() {
	}

	public void setValue(String value) {
		this.value = value;
	}
}
