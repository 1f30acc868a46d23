/*
 * EncryptingResultWrapper lists these for recipients that have no key.
 */
package pl.com.galmelix.crypto.library.wrappers;

import java.math.BigInteger;

/** A recipient's certificate named by issuer and serial number. */
public class IssuerAndSerialNumberWrapper {
	private final String issuer;
	private final BigInteger serialNumber;

	public IssuerAndSerialNumberWrapper(String issuer, BigInteger serialNumber) {
		this.issuer = issuer;
		this.serialNumber = serialNumber;
	}

	@Override
	public String toString() {
		// Prints the serial in hex, unlike the decimal of KeyCertInfo.getSerial: 255 gives "ff",
		// and a null serial prints "null".
		return "issuer: " + issuer + ", serial number: " + (serialNumber == null ? null : serialNumber.toString(16));
	}
}
