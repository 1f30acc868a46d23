package pl.com.galmelix.xml.report;

/** Start of a certificate's validity. */
public class ValidFromElement extends ValueElement {
	public ValidFromElement() {
	}

	public ValidFromElement(String value) {
		super(value);
	}
}
