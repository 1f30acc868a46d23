package pl.com.galmelix.xml.model;

/** A document with the existing signature that a parallel signature joins. */
public class DocumentWithSignature extends CertificateData {
	private ExistingSignature signature;

	public void setExistingSignature(ExistingSignature signature) {
		this.signature = signature;
	}

	public ExistingSignature getSignatureValue() {
		return signature;
	}
}
