package pl.com.galmelix.xml.model;

/** The signature type a verified signature is checked as, e.g. XAdES-BES. */
public class SignatureAlgorithm extends TextItem {
	public SignatureAlgorithm() {
	}
}
