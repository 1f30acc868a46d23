package pl.com.galmelix.xml.model;

import javax.xml.bind.annotation.XmlValue;

/** Verification time chosen by the caller, as text. */
public class SelectedTimeElement {
	@XmlValue
	private String value;

	public SelectedTimeElement() {
	}

	public void setValue(String value) {
		this.value = value;
	}
}
