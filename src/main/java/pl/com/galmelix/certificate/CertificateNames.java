package pl.com.galmelix.certificate;

import java.util.Collection;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.SignerId;
import org.bouncycastle.util.Selector;

/** Names of signers as shown to users. */
public class CertificateNames {

	private CertificateNames() {
	}

	/**
	 * The signer's display name: the common name of its certificate (found in the CMS by the signer's id),
	 * else the certificate's whole subject; without the certificate, the issuer and serial number the signer
	 * names; "" for null.
	 */
	public static String getDisplayName(org.mozilla.jss.c.w signerInfo) {
		if (signerInfo == null || signerInfo.getSignerInformation() == null) {
			return "";
		}
		SignerId sid = signerInfo.getSignerInformation().getSID();
		if (signerInfo.getSignedData() != null) {
			@SuppressWarnings("unchecked")
			Collection<X509CertificateHolder> matches = signerInfo.getSignedData().getCertificates()
					.getMatches((Selector<X509CertificateHolder>) (Selector<?>) sid);
			if (!matches.isEmpty()) {
				return getDisplayName(matches.iterator().next().getSubject());
			}
		}
		if (sid.getIssuer() != null) {
			return sid.getIssuer() + ", " + sid.getSerialNumber().toString(16);
		}
		return "";
	}

	/** The common name of the given name, or the whole name when it has none. */
	public static String getDisplayName(X500Name name) {
		RDN[] commonNames = name.getRDNs(BCStyle.CN);
		if (commonNames.length > 0) {
			return IETFUtils.valueToString(commonNames[0].getFirst().getValue());
		}
		return name.toString();
	}
}
