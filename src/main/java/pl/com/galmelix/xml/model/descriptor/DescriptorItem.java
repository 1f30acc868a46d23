/*
 * Wraps one string written as element text; with field access, JAXB binds the field, not the
 * getters.
 */
package pl.com.galmelix.xml.model.descriptor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlValue;

/** A descriptor naming a part of the task list. */
@XmlAccessorType(XmlAccessType.FIELD)
public class DescriptorItem {
	@XmlValue
	private String value;

	public DescriptorItem() {
	}

	public DescriptorItem(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Same value as getValue; there is no separate id.
	 */
	public String getId() {
		return value;
	}
}
