package pl.com.galmelix.xml.report;

import pl.com.galmelix.xml.model.ResultMessage;

/** Status of a signature's verification: text and code (0 valid, 1 invalid, 2 error, 3 report incomplete). */
public class VerificationStatus extends ResultMessage {
	public VerificationStatus() {
	}

	public VerificationStatus(String name, int code) {
		super(name, code);
	}
}
