package pl.com.galmelix.transport;

/** Error while reading or sending data, with a numeric code. */
public class TransportException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;

	public TransportException(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
