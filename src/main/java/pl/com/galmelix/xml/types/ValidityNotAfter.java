/*
 * Holds the end of a certificate's validity as a calendar, given to the constructor and kept
 * without copying.
 */
package pl.com.galmelix.xml.types;

import javax.xml.bind.annotation.XmlValue;
import javax.xml.datatype.XMLGregorianCalendar;

public class ValidityNotAfter {
	@XmlValue
	private XMLGregorianCalendar value;

	public ValidityNotAfter() {
	}

	public ValidityNotAfter(XMLGregorianCalendar value) {
		this.value = value;
	}
}
