package pl.com.galmelix.xml.report;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlValue;

/** Base of the report's one-text elements: the element's text is its value. */
@XmlTransient
public abstract class ValueElement {
	@XmlValue
	private String value;

	protected ValueElement() {
	}

	/** @param value the text; null gives an empty element */
	protected ValueElement(String value) {
		setValue(value);
	}

	public void setValue(String value) {
		this.value = value == null ? "" : value;
	}
}
