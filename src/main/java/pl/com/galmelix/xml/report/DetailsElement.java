package pl.com.galmelix.xml.report;

/** Details of the signing properties. */
public class DetailsElement extends ValueElement {
	public DetailsElement() {
	}

	public DetailsElement(String value) {
		super(value);
	}
}
