/*
 * NameAttribute subtype whose two constructors only forward to NameAttribute's.
 */
package pl.com.galmelix.xml.model;

public class ResultMessage extends NameAttribute {
	public ResultMessage() {
	}

	public ResultMessage(String name, int code) {
		super(name, code);
	}
}
