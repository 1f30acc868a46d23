/*
 * Turns a failed verification into message, numeric code and detail, keeping the code of a wrapped
 * EngineException or of a nested exception of this type.
 */
package pl.com.galmelix.crypto.library.simple;

import pl.com.galmelix.crypto.common.utils.EngineException;

/** A verification that VerificationProcessor could not pass: the status text, its code and the detail. */
public class VerificationProcessorException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int code;
	private final String details;

	public VerificationProcessorException(String message, int code, String details) {
		super(message);
		this.code = code;
		this.details = details;
	}

	/**
	 * The cause must not be null. A nested exception of this type is copied whole; any other cause
	 * loses the detail, and one that is not an EngineException gets code 2999.
	 */
	public VerificationProcessorException(Exception cause) {
		super(cause instanceof VerificationProcessorException ? cause.getMessage() : String.valueOf(cause.getMessage()), cause);
		this.code = cause instanceof VerificationProcessorException ? ((VerificationProcessorException) cause).code
				: cause instanceof EngineException ? ((EngineException) cause).getCode() : 2999;
		this.details = cause instanceof VerificationProcessorException ? ((VerificationProcessorException) cause).details : null;
	}

	public int getCode() {
		return code;
	}

	public String getDetails() {
		return details;
	}
}
