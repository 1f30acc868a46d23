package pl.com.galmelix.utils;

import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;

import pl.com.galmelix.signing.SignerInfoUtils;

/** Facts about a CMS signer used when listing signatures: digest, data, file name. */
public class UtilsFactory {

	private static final Map<String, String> DIGEST_NAMES = new HashMap<>();

	static {
		DIGEST_NAMES.put(OIWObjectIdentifiers.idSHA1.getId(), "SHA-1");
		DIGEST_NAMES.put(NISTObjectIdentifiers.id_sha224.getId(), "SHA-224");
		DIGEST_NAMES.put(NISTObjectIdentifiers.id_sha256.getId(), "SHA-256");
		DIGEST_NAMES.put(NISTObjectIdentifiers.id_sha384.getId(), "SHA-384");
		DIGEST_NAMES.put(NISTObjectIdentifiers.id_sha512.getId(), "SHA-512");
		DIGEST_NAMES.put(NISTObjectIdentifiers.id_sha3_256.getId(), "SHA3-256");
		DIGEST_NAMES.put(NISTObjectIdentifiers.id_sha3_384.getId(), "SHA3-384");
		DIGEST_NAMES.put(NISTObjectIdentifiers.id_sha3_512.getId(), "SHA3-512");
	}

	private UtilsFactory() {
	}

	/** @return the signer's digest algorithm as a JCA name (e.g. SHA-256), its OID when not known, null when none */
	public static String getHashMethod(org.mozilla.jss.c.w signerInfo) {
		String oid = signerInfo.getSignerInformation().getDigestAlgOID();
		if (oid == null) {
			return null;
		}
		String name = DIGEST_NAMES.get(oid);
		return name != null ? name : oid;
	}

	/** @return true when the CMS carries the signed content */
	public static boolean hasEmbeddedData(org.mozilla.jss.c.w signerInfo) {
		return !SignerInfoUtils.isDetached(signerInfo);
	}

	/** @return a file name for the signed data: the content-hints name, else "data.bin" */
	public static String getFileName(org.mozilla.jss.c.w signerInfo) {
		String name = SignerInfoUtils.getContentName(signerInfo);
		return name != null && !name.isEmpty() ? name : "data.bin";
	}
}
