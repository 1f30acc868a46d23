/*
 * ResultMessage built from a status name and a numeric code, both passed straight to the
 * superclass.
 */
package pl.com.galmelix.xml.model;

public class MessageType extends ResultMessage {
	public MessageType(String name, int code) {
		super(name, code);
	}
}
