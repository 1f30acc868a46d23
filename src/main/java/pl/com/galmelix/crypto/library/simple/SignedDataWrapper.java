package pl.com.galmelix.crypto.library.simple;

/** The signed data of a detached signature to verify: as bytes, or as the URI of a file. */
public class SignedDataWrapper {
	final byte[] data;
	final String uri;

	public SignedDataWrapper(byte[] data) {
		this.data = data;
		this.uri = null;
	}

	public SignedDataWrapper(String uri) {
		this.data = null;
		this.uri = uri;
	}
}
