package pl.com.galmelix.cms;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.util.encoders.Hex;

/** Identifiers of CMS signers. */
public class CmsNaming {

	private CmsNaming() {
	}

	/**
	 * @return an identifier of the signer that is unique in practice and fits in a URI: "cms-" and the first
	 *         16 hex digits of the SHA-256 of its signature value
	 */
	public static String getIdentifier(org.mozilla.jss.c.w signerInfo) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256")
					.digest(signerInfo.getSignerInformation().getSignature());
			return "cms-" + Hex.toHexString(digest, 0, 8);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
