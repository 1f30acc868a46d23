package pl.com.galmelix.xml.report;

/** End of a certificate's validity. */
public class ValidToElement extends ValueElement {
	public ValidToElement() {
	}

	public ValidToElement(String value) {
		super(value);
	}
}
