package pl.com.galmelix.xml.report;

/** Reason for signing given in the signature. */
public class SigningReason extends ValueElement {
	public SigningReason() {
	}

	public SigningReason(String value) {
		super(value);
	}
}
