/*
 * Holds an issuer name as the element's text; null stays null.
 */
package pl.com.galmelix.xml.types;

import javax.xml.bind.annotation.XmlValue;

public class IssuerName {
	@XmlValue
	private String value;

	public IssuerName() {
	}

	public IssuerName(String value) {
		this.value = value;
	}
}
