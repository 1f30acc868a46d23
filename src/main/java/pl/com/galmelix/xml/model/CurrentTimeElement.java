package pl.com.galmelix.xml.model;

import javax.xml.bind.annotation.XmlValue;

/** Verification time: the time the verification ran, as text. */
public class CurrentTimeElement {
	@XmlValue
	private String value;

	public CurrentTimeElement() {
	}

	public void setValue(String value) {
		this.value = value;
	}
}
