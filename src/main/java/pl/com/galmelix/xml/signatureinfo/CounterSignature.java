package pl.com.galmelix.xml.signatureinfo;

/** A counter-signature of the signature that holds it. */
public class CounterSignature {
	private SignatureBlock signature;

	public CounterSignature() {
	}

	public CounterSignature(SignatureBlock signature) {
		this.signature = signature;
	}
}
