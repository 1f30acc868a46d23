/*
 * Result detail with a description and a code; code 3003 is kept as the text "3003".
 */
package pl.com.galmelix.xml.model;

public class MessageProperty extends InfoElement {
	public MessageProperty(String label, int code) {
		super(label, code);
	}
}
