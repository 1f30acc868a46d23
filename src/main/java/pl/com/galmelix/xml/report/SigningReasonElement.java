package pl.com.galmelix.xml.report;

/** Reason for signing given in the signature. */
public class SigningReasonElement extends ValueElement {
	public SigningReasonElement() {
	}

	public SigningReasonElement(String value) {
		super(value);
	}
}
