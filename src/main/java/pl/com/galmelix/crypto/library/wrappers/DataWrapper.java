package pl.com.galmelix.crypto.library.wrappers;

/**
 * Signed data of a signature (null when the signature does not carry it and it was not found); as a
 * SignerWrapper it may also give the signer's certificate and signing time.
 */
public class DataWrapper extends SignerWrapper {
	private byte[] data;

	public void setData(byte[] data) {
		this.data = data;
	}
}
