/*
 * Holds the start of a certificate's validity as a calendar, given to the constructor and kept
 * without copying.
 */
package pl.com.galmelix.xml.types;

import javax.xml.bind.annotation.XmlValue;
import javax.xml.datatype.XMLGregorianCalendar;

public class ValidityNotBefore {
	@XmlValue
	private XMLGregorianCalendar value;

	public ValidityNotBefore() {
	}

	public ValidityNotBefore(XMLGregorianCalendar value) {
		this.value = value;
	}
}
