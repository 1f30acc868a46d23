/*
 * A text value with a getter and setter; unlike ValueElement, null stays null.
 */
package pl.com.galmelix.xml.types;

import javax.xml.bind.annotation.XmlValue;

public class StringValue {
	@XmlValue
	private String value;

	public StringValue() {
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
