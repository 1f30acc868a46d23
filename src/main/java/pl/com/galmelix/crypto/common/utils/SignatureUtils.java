package pl.com.galmelix.crypto.common.utils;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.cms.SignerInformation;
import org.mozilla.jss.c.w;

import pl.com.galmelix.cms.CmsNaming;
import pl.com.galmelix.crypto.library.wrappers.SignerWrapper;
import pl.com.galmelix.signing.SignerInfoUtils;

/** The signers of a CMS signature: the signer and its counter-signers, named by CmsNaming identifiers. */
public class SignatureUtils {

	private SignatureUtils() {
	}

	/** @return identifiers of the signer and of all its counter-signers (depth first) */
	public static String[] getReferenceIds(w signerInfo) {
		List<String> ids = new ArrayList<>();
		for (w signer : withCounterSigners(signerInfo)) {
			ids.add(CmsNaming.getIdentifier(signer));
		}
		return ids.toArray(new String[0]);
	}

	/** @return the signer or counter-signer with that identifier, null when there is none */
	public static w findSignatures(w signerInfo, String id) {
		for (w signer : withCounterSigners(signerInfo)) {
			if (CmsNaming.getIdentifier(signer).equals(id)) {
				return signer;
			}
		}
		return null;
	}

	/** @return the signer's certificate (when the CMS has it) and signing time */
	public static SignerWrapper toSignerWrapper(w signerInfo) {
		SignerWrapper wrapper = new SignerWrapper();
		wrapper.setCertificate(SignerInfoUtils.getCertificate(signerInfo));
		wrapper.setSigningDate(SignerInfoUtils.getSigningDate(signerInfo));
		return wrapper;
	}

	/** @return the signer followed by its counter-signers, depth first */
	public static List<w> withCounterSigners(w signerInfo) {
		List<w> signers = new ArrayList<>();
		signers.add(signerInfo);
		for (SignerInformation counter : signerInfo.getSignerInformation().getCounterSignatures()) {
			signers.addAll(withCounterSigners(new w(counter, signerInfo.getSignedData())));
		}
		return signers;
	}
}
