package pl.com.galmelix.signing;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.ess.ContentHints;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerId;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.util.Store;

import pl.com.galmelix.crypto.common.utils.DateUtils;

/** Reading a CMS SignerInfo: signing time, content, signer's certificate, signature time stamp. */
public class SignerInfoUtils {

	private SignerInfoUtils() {
	}

	/** @return the signing-time attribute in task-list form (DateUtils.format), null when there is none */
	public static String getSigningTime(org.mozilla.jss.c.w signerInfo) {
		Date date = getSigningDate(signerInfo);
		return date == null ? null : DateUtils.format(date);
	}

	/** @return the signing-time attribute, null when there is none */
	public static Date getSigningDate(org.mozilla.jss.c.w signerInfo) {
		// Signed attributes may be absent, which gives null.
		AttributeTable attributes = signerInfo.getSignerInformation().getSignedAttributes();
		Attribute attribute = attributes == null ? null : attributes.get(CMSAttributes.signingTime);
		if (attribute == null || attribute.getAttrValues().size() == 0) {
			return null;
		}
		// Only the first value of the attribute is read.
		return Time.getInstance(attribute.getAttrValues().getObjectAt(0)).getDate();
	}

	/** @return true when the CMS does not carry the signed content (or is not known) */
	public static boolean isDetached(org.mozilla.jss.c.w signerInfo) {
		CMSSignedData signedData = signerInfo.getSignedData();
		// Missing signed data is reported as detached.
		return signedData == null || signedData.isDetachedSignature();
	}

	/** @return the description of the content-hints attribute (the content's file name), null when there is none */
	public static String getContentName(org.mozilla.jss.c.w signerInfo) {
		AttributeTable attributes = signerInfo.getSignerInformation().getSignedAttributes();
		Attribute attribute = attributes == null ? null : attributes.get(PKCSObjectIdentifiers.id_aa_contentHint);
		if (attribute == null || attribute.getAttrValues().size() == 0) {
			return null;
		}
		// Only the UTF-8 description is read. A hint without one gives null.
		ASN1String description = ContentHints.getInstance(attribute.getAttrValues().getObjectAt(0))
				.getContentDescriptionUTF8();
		return description == null ? null : description.getString();
	}

	/** @return the signer's certificate found in the CMS by the signer's id, null when it is not there */
	public static org.mozilla.jss.d.a.a getCertificate(org.mozilla.jss.c.w signerInfo) {
		// Missing signed data gives no store, so the result is null.
		X509CertificateHolder holder = findCertificate(signerInfo.getSignedData() == null ? null
				: signerInfo.getSignedData().getCertificates(), signerInfo.getSignerInformation().getSID());
		return holder == null ? null : new org.mozilla.jss.d.a.a(holder);
	}

	/** @return the certificate of that signer id in the store, null when it is not there */
	@SuppressWarnings("unchecked")
	public static X509CertificateHolder findCertificate(Store<X509CertificateHolder> certificates, SignerId sid) {
		if (certificates == null) {
			return null;
		}
		Collection<X509CertificateHolder> matches = certificates.getMatches(sid);
		// When several certificates match, the first one found is returned.
		return matches.isEmpty() ? null : matches.iterator().next();
	}

	/** @return the signature time stamp (unsigned attribute 1.2.840.113549.1.9.16.2.14), null when there is none */
	public static TimeStampToken getSignatureTimeStamp(org.mozilla.jss.c.w signerInfo) throws IOException {
		AttributeTable attributes = signerInfo.getSignerInformation().getUnsignedAttributes();
		Attribute attribute = attributes == null ? null
				: attributes.get(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken);
		if (attribute == null || attribute.getAttrValues().size() == 0) {
			return null;
		}
		ASN1Encodable token = attribute.getAttrValues().getObjectAt(0);
		try {
			return new TimeStampToken(ContentInfo.getInstance(token));
		} catch (TSPException e) {
			// TSPException is wrapped, so callers handle only IOException.
			throw new IOException("Bad signature time stamp: " + e.getMessage(), e);
		}
	}
}
