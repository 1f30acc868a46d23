/*
 * Holds a certificate subject name as text; null stays null, unlike ValueElement.
 */
package pl.com.galmelix.xml.types;

import javax.xml.bind.annotation.XmlValue;

public class SubjectName {
	@XmlValue
	private String value;

	public SubjectName() {
	}

	public SubjectName(String value) {
		this.value = value;
	}
}
