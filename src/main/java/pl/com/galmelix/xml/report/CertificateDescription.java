package pl.com.galmelix.xml.report;

/** Description of a certificate (its kind and qualification statements). */
public class CertificateDescription extends ValueElement {
	public CertificateDescription() {
	}

	public CertificateDescription(String value) {
		super(value);
	}
}
