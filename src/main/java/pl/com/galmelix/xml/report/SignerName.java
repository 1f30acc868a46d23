package pl.com.galmelix.xml.report;

/** Display name of the signer. */
public class SignerName extends ValueElement {
	public SignerName() {
	}

	public SignerName(String value) {
		super(value);
	}
}
