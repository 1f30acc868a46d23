package pl.com.galmelix.xml.model;

import javax.xml.bind.annotation.XmlValue;

/** The signing time of a signer reference, as text. */
public class SigningTimeElement {
	@XmlValue
	private String value;

	public SigningTimeElement() {
	}

	public SigningTimeElement(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
