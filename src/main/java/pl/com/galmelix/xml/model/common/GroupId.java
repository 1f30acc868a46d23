/*
 * Wraps one string that JAXB writes as the element's text, binding the field directly under field
 * access.
 */
package pl.com.galmelix.xml.model.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlValue;

/** The id of a verification task. */
@XmlAccessorType(XmlAccessType.FIELD)
public class GroupId {
	@XmlValue
	private String value;

	/**
	 * Needed by JAXB to create the object when reading.
	 */
	public GroupId() {
	}

	public GroupId(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
