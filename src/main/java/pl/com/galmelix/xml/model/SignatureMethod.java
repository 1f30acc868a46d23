/*
 * TextItem subtype whose constructors set no value or the given one.
 */
package pl.com.galmelix.xml.model;

public class SignatureMethod extends TextItem {
	public SignatureMethod() {
	}

	public SignatureMethod(String value) {
		super(value);
	}
}
