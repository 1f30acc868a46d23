package pl.com.galmelix.xml.model;

/** The type of a verified signature (value element). */
public class SignatureType extends TextItem {
	public SignatureType() {
	}

	public SignatureType(String value) {
		super(value);
	}
}
