package pl.com.galmelix.xml.report;

/** Value of the signer's secondary attribute. */
public class SecondaryAttribute extends ValueElement {
	public SecondaryAttribute() {
	}

	public SecondaryAttribute(String value) {
		super(value);
	}
}
