package pl.com.galmelix.xml.report;

/** Value of the signer's supplementary attribute. */
public class SupplementaryAttributeElement extends ValueElement {
	public SupplementaryAttributeElement() {
	}

	public SupplementaryAttributeElement(String value) {
		super(value);
	}
}
