package pl.com.galmelix.xml.report;

/** Value of the signer's attribute. */
public class AttributeElement extends ValueElement {
	public AttributeElement() {
	}

	public AttributeElement(String value) {
		super(value);
	}
}
