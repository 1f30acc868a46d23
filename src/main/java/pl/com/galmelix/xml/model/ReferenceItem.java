package pl.com.galmelix.xml.model;

/** An item of an encryption task: the data to encrypt and where the encrypted data goes. */
public class ReferenceItem extends ResultItem {
	private CertificateInfo input;
	private KeyInfo output;

	public CertificateInfo getCertificateInfo() {
		return input;
	}

	public void setCertificateInfo(CertificateInfo input) {
		this.input = input;
	}

	public KeyInfo getKeyInfo() {
		return output;
	}

	public void setKeyInfo(KeyInfo output) {
		this.output = output;
	}
}
