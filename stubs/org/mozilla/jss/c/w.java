// Stand-in for org.mozilla.jss.c.w (a CMS SignerInfo) of the obfuscated Mozilla JSS copy
// that cannot be had: a thin holder of a BouncyCastle SignerInformation and the CMS
// SignedData it was read from (for the certificates and the signed content).
package org.mozilla.jss.c;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;

public class w {

	private final SignerInformation signerInformation;
	private final CMSSignedData signedData;

	public w(SignerInformation signerInformation, CMSSignedData signedData) {
		this.signerInformation = signerInformation;
		this.signedData = signedData;
	}

	/** @return the BouncyCastle signer information */
	public SignerInformation getSignerInformation() {
		return signerInformation;
	}

	/** @return the CMS SignedData holding this signer, or null when unknown */
	public CMSSignedData getSignedData() {
		return signedData;
	}
}
