/*
 * A result detail whose integer code InfoElement stores as decimal text.
 */
package pl.com.galmelix.xml.model;

public class MessageDetail extends InfoElement {
	public MessageDetail(String label, int code) {
		super(label, code);
	}
}
