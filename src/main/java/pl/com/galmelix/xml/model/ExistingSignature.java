package pl.com.galmelix.xml.model;

/** An existing signature that a parallel or counter signature is added to. */
public class ExistingSignature extends CertificateData {
	public void setUriSignature(InputSource uri) {
		setInputSource(uri);
	}

	public void setBinarySignature(BinaryData data) {
		setBinaryData(data);
	}
}
