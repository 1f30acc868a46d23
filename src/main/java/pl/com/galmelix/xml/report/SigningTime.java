package pl.com.galmelix.xml.report;

/** Signing time of the signature. */
public class SigningTime extends ValueElement {
	public SigningTime() {
	}

	public SigningTime(String value) {
		super(value);
	}
}
