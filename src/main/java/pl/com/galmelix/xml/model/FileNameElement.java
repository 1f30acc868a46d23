package pl.com.galmelix.xml.model;

import javax.xml.bind.annotation.XmlValue;

/** The file name of a document. */
public class FileNameElement {
	@XmlValue
	private String value;

	public FileNameElement() {
	}

	public void setValue(String value) {
		this.value = value;
	}
}
