package pl.com.galmelix.xml.types;

import javax.xml.bind.annotation.XmlValue;

/** Binary data, written as Base64 text. */
public class Base64Binary {
	@XmlValue
	private byte[] value;

	public Base64Binary() {
	}

	public Base64Binary(byte[] value) {
		this.value = value;
	}

	public byte[] getValue() {
		return value;
	}
}
