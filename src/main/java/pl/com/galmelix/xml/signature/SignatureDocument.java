package pl.com.galmelix.xml.signature;

import pl.com.galmelix.crypto.library.SignatureType;

/**
 * An XML signature read from a signature file (e.g. META-INF/signatures.xml of an ASiC container):
 * the signature, its format, its URI (entry name and "#" Id) and the container or file it came from.
 */
public class SignatureDocument {
	private final XmlSignature signature;
	private final String uri;
	private final String path;
	private SignatureType type;

	public SignatureDocument(XmlSignature signature, String uri, String path) {
		this.signature = signature;
		this.uri = uri;
		this.path = path;
		this.type = signature.getProfile();
	}

	public XmlSignature getSignature() {
		return signature;
	}

	/** @return the signature file's name and the signature's Id, e.g. "META-INF/signatures.xml#S1" */
	public String getUri() {
		return uri;
	}

	/** @return path of the container (or file) the signature was read from */
	public String getPath() {
		return path;
	}

	public SignatureType getType() {
		return type;
	}

	public void setType(SignatureType type) {
		this.type = type;
	}
}
