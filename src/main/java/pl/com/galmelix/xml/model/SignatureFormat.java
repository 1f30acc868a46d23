package pl.com.galmelix.xml.model;

/** The format of a verified signature (value element). */
public class SignatureFormat extends TextItem {
	public SignatureFormat() {
	}

	public SignatureFormat(String value) {
		super(value);
	}
}
