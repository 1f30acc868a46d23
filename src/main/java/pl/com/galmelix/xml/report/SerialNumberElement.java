package pl.com.galmelix.xml.report;

/** Serial number of a certificate. */
public class SerialNumberElement extends ValueElement {
	public SerialNumberElement() {
	}

	public SerialNumberElement(String value) {
		super(value);
	}
}
