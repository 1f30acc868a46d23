package pl.com.galmelix.crypto.provider;

/** Error while getting a password, with a numeric code (3001 wrong password, 3003 cancelled, ...). */
public class PasswordException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;

	public PasswordException(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
