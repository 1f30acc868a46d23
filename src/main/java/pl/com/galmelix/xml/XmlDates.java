package pl.com.galmelix.xml;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

/** Dates of the task list, as xs:dateTime text. */
public class XmlDates {
	private XmlDates() {
	}

	/** @return the current time as xs:dateTime text with the local offset, e.g. 2024-05-01T12:30:00+02:00 */
	public static String now() {
		return OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
	}
}
