package pl.com.galmelix.xml.model;

/** Kinds of documents named by a library entry's description (a MIME type or a file name). */
public class ContentTypes {
	public static boolean isXml(String description) {
		return has(description, "xml");
	}

	public static boolean isHtml(String description) {
		return has(description, "html") || has(description, "htm");
	}

	public static boolean isText(String description) {
		return has(description, "text") || has(description, "txt");
	}

	public static boolean isPdf(String description) {
		return has(description, "pdf");
	}

	/**
	 * Matching ignores case and accepts the bare kind, a MIME main type, a MIME subtype or a file
	 * extension. For example "text/xml" is both xml and text, and "a.htm" is html. The description
	 * must not be null.
	 */
	private static boolean has(String description, String kind) {
		String value = description.toLowerCase();
		return value.equals(kind) || value.startsWith(kind + "/") || value.endsWith("/" + kind) || value.endsWith("." + kind);
	}
}
