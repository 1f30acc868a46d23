/*
 * Holds a time-stamp time calendar that only setValue fills, storing it without copying.
 */
package pl.com.galmelix.xml.types;

import javax.xml.bind.annotation.XmlValue;
import javax.xml.datatype.XMLGregorianCalendar;

public class TimeStampTime {
	@XmlValue
	private XMLGregorianCalendar value;

	public TimeStampTime() {
	}

	public void setValue(XMLGregorianCalendar value) {
		this.value = value;
	}
}
