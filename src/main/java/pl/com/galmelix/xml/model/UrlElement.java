package pl.com.galmelix.xml.model;

import javax.xml.bind.annotation.XmlValue;

/** The URL of a document. */
public class UrlElement {
	@XmlValue
	private String value;

	public UrlElement() {
	}

	public void setValue(String value) {
		this.value = value;
	}
}
