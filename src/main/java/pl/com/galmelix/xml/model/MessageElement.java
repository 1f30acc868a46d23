package pl.com.galmelix.xml.model;

import javax.xml.bind.annotation.XmlValue;

/** A note about a verified signature. */
public class MessageElement {
	@XmlValue
	private String value;

	public MessageElement() {
	}

	public MessageElement(String value) {
		this.value = value;
	}
}
