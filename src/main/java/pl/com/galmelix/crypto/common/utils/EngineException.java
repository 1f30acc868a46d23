package pl.com.galmelix.crypto.common.utils;

/**
 * Error of the signature engine with a numeric code (2999 unknown error when none is given).
 */
public class EngineException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;

	public EngineException(String message) {
		this(message, 2999);
	}

	public EngineException(String message, int code) {
		super(message);
		this.code = code;
	}

	public EngineException(String message, Throwable cause) {
		super(message, cause);
		this.code = 2999;
	}

	public int getCode() {
		return code;
	}
}
