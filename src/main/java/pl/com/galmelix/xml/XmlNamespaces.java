package pl.com.galmelix.xml;

/** Namespaces of the task list. */
public class XmlNamespaces {
	public static String getDefault() {
		return "urn:galmelix:security:tasklist";
	}
}
