// Stand-in for org.mozilla.jss.asn1.InvalidBERException of the obfuscated Mozilla JSS copy
// that cannot be had: thrown when bytes are not a valid BER/DER structure.
package org.mozilla.jss.asn1;

public class InvalidBERException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidBERException(String message) {
		super(message);
	}

	public InvalidBERException(String message, Throwable cause) {
		super(message, cause);
	}
}
