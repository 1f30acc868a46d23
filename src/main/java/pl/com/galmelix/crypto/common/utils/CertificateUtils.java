package pl.com.galmelix.crypto.common.utils;

import java.util.Arrays;

public class CertificateUtils {

	private CertificateUtils() {
	}

	/** @return true when both encoded certificates are present and byte for byte equal */
	public static boolean areEqual(byte[] first, byte[] second) {
		return first != null && second != null && Arrays.equals(first, second);
	}
}
