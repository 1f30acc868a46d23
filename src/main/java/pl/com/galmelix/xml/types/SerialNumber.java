/*
 * Holds a serial number as text, exactly as given; null stays null.
 */
package pl.com.galmelix.xml.types;

import javax.xml.bind.annotation.XmlValue;

public class SerialNumber {
	@XmlValue
	private String value;

	public SerialNumber() {
	}

	public SerialNumber(String value) {
		this.value = value;
	}
}
