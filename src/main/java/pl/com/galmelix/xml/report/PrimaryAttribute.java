package pl.com.galmelix.xml.report;

/** Value of the signer's primary attribute. */
public class PrimaryAttribute extends ValueElement {
	public PrimaryAttribute() {
	}

	public PrimaryAttribute(String value) {
		super(value);
	}
}
