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

	public XMLGregorianCalendar getValue() {
		return value;
	}

	public void setValue(XMLGregorianCalendar value) {
		this.value = value;
	}
}
