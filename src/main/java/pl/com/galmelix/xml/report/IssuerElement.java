package pl.com.galmelix.xml.report;

/** Issuer name of a certificate. */
public class IssuerElement extends ValueElement {
	public IssuerElement() {
	}

	public IssuerElement(String value) {
		super(value);
	}
}
