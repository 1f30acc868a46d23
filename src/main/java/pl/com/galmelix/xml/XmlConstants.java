package pl.com.galmelix.xml;

/** Constants of the task list. */
public class XmlConstants {
	/** The signature method assumed for a signature that does not name one: RSA with SHA-256. */
	public static final String DEFAULT_METHOD = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";

	private XmlConstants() {
	}

	public static String getDefaultMethod() {
		return DEFAULT_METHOD;
	}
}
