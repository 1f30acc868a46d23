// Stand-in for pl.base.core.util.codec.hash.HashUtil, another vendor's helper that cannot be had:
// encode(byte[]) gives the hex SHA-256 digest of the data.
package pl.base.core.util.codec.hash;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

	private HashUtil() {
	}

	/** @return lower-case hex SHA-256 digest of the data */
	public static String encode(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
