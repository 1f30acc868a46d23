package pl.com.galmelix.xml.model;

import javax.xml.bind.annotation.XmlValue;

/**
 * The time stamp whose time a verification uses: its id, i.e. its position; empty (an empty element, read back
 * empty) when none is named, so the first time stamp is used.
 */
public class TimeStampReference {
	@XmlValue
	private String id = "";

	public String getValue() {
		return id;
	}

	public void setTimeStampId(String id) {
		this.id = id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
