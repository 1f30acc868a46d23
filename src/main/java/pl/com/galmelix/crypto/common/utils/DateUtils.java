package pl.com.galmelix.crypto.common.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Date texts of the task list and reports. {@link #format(Date)} writes ISO 8601 with the zone offset
 * (2024-05-01T12:30:00+02:00), {@link #formatDateTime(Date)} a readable local date and time with the
 * zone (2024-05-01 12:30:00 +0200); {@link #parse(String)} reads both, and the same forms without zone
 * (local time) or with a date only.
 */
public class DateUtils {

	public static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss Z";

	private static final String[] PARSE_FORMATS = { "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", FORMAT,
			"yyyy-MM-dd'T'HH:mm:ss", DATE_TIME_FORMAT, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };

	private DateUtils() {
	}

	/** @return the date as ISO 8601 text with zone offset, or null for null */
	public static String format(Date date) {
		return date == null ? null : new SimpleDateFormat(FORMAT).format(date);
	}

	/** @return the date as "yyyy-MM-dd HH:mm:ss Z", or null for null */
	public static String formatDateTime(Date date) {
		return date == null ? null : new SimpleDateFormat(DATE_TIME_FORMAT).format(date);
	}

	/**
	 * Reads a date written by {@link #format(Date)} or {@link #formatDateTime(Date)} (also without zone,
	 * or a date only).
	 *
	 * @throws ParseException when the text is in none of these forms
	 */
	public static Date parse(String text) throws ParseException {
		if (text == null) {
			throw new ParseException("null", 0);
		}
		String value = text.trim();
		for (String pattern : PARSE_FORMATS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(value, position);
			if (date != null && position.getIndex() == value.length()) {
				return date;
			}
		}
		throw new ParseException(value, 0);
	}

	/** @return the date as an XML dateTime value, or null for null */
	public static XMLGregorianCalendar toXmlDate(Date date) {
		if (date == null) {
			return null;
		}
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		try {
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
		} catch (DatatypeConfigurationException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
