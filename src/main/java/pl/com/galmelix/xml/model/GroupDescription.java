/*
 * Wraps a single string that JAXB writes as the element's text content, with no attributes or
 * child elements.
 */
package pl.com.galmelix.xml.model;

import javax.xml.bind.annotation.XmlValue;

/** The description of a verification task. */
public class GroupDescription {
	@XmlValue
	private String value;

	public GroupDescription() {
	}

	public GroupDescription(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
