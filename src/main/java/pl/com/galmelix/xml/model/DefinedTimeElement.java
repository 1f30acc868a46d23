package pl.com.galmelix.xml.model;

import javax.xml.bind.annotation.XmlValue;

/** Verification time given in the task, as text. */
public class DefinedTimeElement {
	@XmlValue
	private String value;

	public DefinedTimeElement() {
	}

	public DefinedTimeElement(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
