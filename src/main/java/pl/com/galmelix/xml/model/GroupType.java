package pl.com.galmelix.xml.model;

import javax.xml.bind.annotation.XmlValue;

/** A signature type or form of a verification task, by name. */
public class GroupType {
	/**
	 * The name is the element's text content. It starts empty rather than null.
	 */
	@XmlValue
	private String value = "";

	public GroupType() {
	}

	public GroupType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getName() {
		return value;
	}
}
