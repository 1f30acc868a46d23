package pl.com.galmelix.crypto.common.utils;

import java.util.Date;

/**
 * One signature of a PDF: its CMS signers, its format (the SignatureType's toString, e.g. PAdES_LTV)
 * and the signing date and reason of its signature dictionary.
 */
public class SignatureData {
	private org.mozilla.jss.c.w[] signerInfos;
	private String signatureType;
	private Date signingDate;
	private String reason;

	public org.mozilla.jss.c.w[] getSignerInfos() {
		return signerInfos;
	}

	public void setSignerInfos(org.mozilla.jss.c.w[] signerInfos) {
		this.signerInfos = signerInfos;
	}

	public String getSignatureType() {
		return signatureType;
	}

	public void setSignatureType(String signatureType) {
		this.signatureType = signatureType;
	}

	public Date getSigningDate() {
		return signingDate;
	}

	public void setSigningDate(Date signingDate) {
		this.signingDate = signingDate;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
