package pl.com.galmelix.xml.report.tsl;

import pl.com.galmelix.xml.report.ValueElement;

/** Issue date of the trusted list. */
public class IssueDate extends ValueElement {
	public IssueDate() {
	}

	public IssueDate(String value) {
		super(value);
	}
}
