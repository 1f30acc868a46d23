package pl.com.galmelix.xml.report;

/** Subject name of a certificate. */
public class SubjectElement extends ValueElement {
	public SubjectElement() {
	}

	public SubjectElement(String value) {
		super(value);
	}
}
