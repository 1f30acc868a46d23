package pl.com.galmelix.xml.model;

import javax.xml.bind.annotation.XmlValue;

/** The URL of a document. */
public class UrlElement {
	@XmlValue
	private String value;

	public UrlElement() {
	}

	public UrlElement(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
