package pl.com.galmelix.xml.report;

/** Revocation information found for the signer's certificate. */
public class RevocationInfoElement extends ValueElement {
	public RevocationInfoElement() {
	}

	public RevocationInfoElement(String value) {
		super(value);
	}
}
