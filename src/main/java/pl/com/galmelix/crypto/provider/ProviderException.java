package pl.com.galmelix.crypto.provider;

/** Error of the crypto provider (e.g. bad Base64 data). */
public class ProviderException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProviderException(String message) {
		super(message);
	}

	public ProviderException(String message, Throwable cause) {
		super(message, cause);
	}
}
