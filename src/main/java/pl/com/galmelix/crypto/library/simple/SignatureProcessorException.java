/*
 * Turns a failed signing into message, numeric code and detail, keeping the code of a wrapped
 * EngineException or of a nested exception of this type.
 */
package pl.com.galmelix.crypto.library.simple;

import pl.com.galmelix.crypto.common.utils.EngineException;

/** A signature that SignatureProcessor could not make: the status text, its code and the detail. */
public class SignatureProcessorException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int code;
	private final String details;

	public SignatureProcessorException(String message, int code, String details) {
		super(message);
		this.code = code;
		this.details = details;
	}

	/**
	 * The cause must not be null. A cause of another type that has no message gives the message
	 * "null", code 2999 and no detail, e.g. when wrapping a bare IOException.
	 */
	public SignatureProcessorException(Exception cause) {
		super(cause instanceof SignatureProcessorException ? cause.getMessage() : String.valueOf(cause.getMessage()), cause);
		this.code = cause instanceof SignatureProcessorException ? ((SignatureProcessorException) cause).code
				: cause instanceof EngineException ? ((EngineException) cause).getCode() : 2999;
		this.details = cause instanceof SignatureProcessorException ? ((SignatureProcessorException) cause).details : null;
	}

	public int getCode() {
		return code;
	}

	public String getDetails() {
		return details;
	}
}
