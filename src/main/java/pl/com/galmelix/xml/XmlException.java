/*
 * Checked exception that carries a message together with its underlying cause.
 */
package pl.com.galmelix.xml;

public class XmlException extends Exception {
	private static final long serialVersionUID = 1L;

	public XmlException(String message, Throwable cause) {
		super(message, cause);
	}
}
