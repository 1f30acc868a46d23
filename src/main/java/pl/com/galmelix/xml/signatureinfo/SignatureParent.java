package pl.com.galmelix.xml.signatureinfo;

/** Where the signature stands in its document (the signature element). */
public class SignatureParent {
	private String signatureElement;

	public void setSignatureElement(String signatureElement) {
		this.signatureElement = signatureElement;
	}
}
