package pl.com.galmelix.certificate;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cms.SignerId;

import pl.com.galmelix.signing.SignerInfoUtils;

/** Names of signers as shown to users. */
public class CertificateNames {

	private CertificateNames() {
	}

	/**
	 * @return the signer's display name: the common name of its certificate (found in the CMS by the signer's
	 *         id), else the certificate's whole subject; without the certificate, the issuer and serial number
	 *         (hex) the signer names; "" for null
	 */
	public static String getDisplayName(org.mozilla.jss.c.w signerInfo) {
		if (signerInfo == null || signerInfo.getSignerInformation() == null) {
			return "";
		}
		org.mozilla.jss.d.a.a certificate = SignerInfoUtils.getCertificate(signerInfo);
		if (certificate != null) {
			return getDisplayName(certificate.getHolder().getSubject());
		}
		SignerId sid = signerInfo.getSignerInformation().getSID();
		if (sid.getIssuer() != null) {
			return sid.getIssuer() + ", " + sid.getSerialNumber().toString(16);
		}
		return "";
	}

	/** @return the common name of the name, or the whole name when it has none */
	public static String getDisplayName(X500Name name) {
		RDN[] commonNames = name.getRDNs(BCStyle.CN);
		if (commonNames.length > 0) {
			return IETFUtils.valueToString(commonNames[0].getFirst().getValue());
		}
		return name.toString();
	}
}
