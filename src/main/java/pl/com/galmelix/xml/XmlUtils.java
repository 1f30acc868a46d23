package pl.com.galmelix.xml;

import java.util.UUID;

/** Helpers for the task list. */
public class XmlUtils {
	private XmlUtils() {
	}

	/** @return a new unique id, usable as an XML id (it starts with a letter) */
	public static String createId() {
		return "ID-" + UUID.randomUUID();
	}
}
