/*
 * Holds a signing-time calendar that only setValue fills, storing it without copying.
 */
package pl.com.galmelix.xml.types;

import javax.xml.bind.annotation.XmlValue;
import javax.xml.datatype.XMLGregorianCalendar;

public class SigningTime {
	@XmlValue
	private XMLGregorianCalendar value;

	public SigningTime() {
	}

	public void setValue(XMLGregorianCalendar value) {
		this.value = value;
	}
}
