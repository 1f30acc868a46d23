/*
 * Verifies one CMS-based or XML signature and fills a single result object, which verify returns.
 * It first checks the signature value and collects the signer certificate, a certificate pool and
 * the signed properties. It then checks a signature time stamp, which may move the verification
 * time to the stamp's time, and finally builds and checks the certificate path. Every check
 * reports through fail, which keeps only the first failure in a result. Checks after a failure
 * still run, except that a missing signer certificate ends verify. The result and content are
 * fields, so a second verify call works on the same result.
 */
package pl.com.galmelix.crypto.library;

import java.io.ByteArrayInputStream;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.URIDereferencer;
import javax.xml.crypto.URIReferenceException;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.KeySelector;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.esf.CommitmentTypeIndication;
import org.bouncycastle.asn1.esf.SignaturePolicyId;
import org.bouncycastle.asn1.esf.SignaturePolicyIdentifier;
import org.bouncycastle.asn1.esf.SignerAttribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSVerifierCertificateNotValidException;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampToken;
import org.mozilla.jss.c.w;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.com.galmelix.crypto.common.utils.DateUtils;
import pl.com.galmelix.crypto.common.utils.EngineException;
import pl.com.galmelix.crypto.common.utils.SignatureDataUtils;
import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.library.adapters.VerifyingAdapter;
import pl.com.galmelix.crypto.library.c.MessageManagerLib;
import pl.com.galmelix.crypto.library.wrappers.CertificateInfoWrapper;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.library.wrappers.VerifyingResultWrapper;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.qualification.QualificationChecker;
import pl.com.galmelix.signing.SignerInfoUtils;
import pl.com.galmelix.xml.report.RevocationInfoElement;
import pl.com.galmelix.xml.util.XmlSignatures;

/**
 * Verifies one signature: its value over the signed data (CMS, PDF, ASiC-S with CAdES and S/MIME with
 * BouncyCastle, XML with javax.xml.crypto.dsig), its signature time stamp, and the signer's certificate against
 * the local store at the verification time: a chain to a trusted CA, validity, revocation by the store's CRLs.
 * The first failure found decides: result 1 (invalid) or 2 (undecided, e.g. an untrusted signer).
 */
class SignatureVerifier {
	private final LocalStore store;
	/**
	 * The main result that verify returns; fail also copies its first failure into adapter.
	 */
	private final VerifyingResultWrapper result = new VerifyingResultWrapper();
	private final VerifyingAdapter adapter = new VerifyingAdapter();
	/**
	 * Set from the CMS content, from the XML signed content, or by the XML dereferencer when it
	 * resolves an external reference.
	 */
	private byte[] content;

	SignatureVerifier(LocalStore store) {
		this.store = store;
		result.setVerifyingLocalStore(store);
	}

	VerifyingAdapter getAdapter() {
		return adapter;
	}

	/** @return the signed data found or given while verifying, null when not known */
	byte[] getContent() {
		return content;
	}

	/**
	 * @param data the signed data when the signature does not carry it, or null
	 * @param at the verification time
	 * @param atTimeStamp verify at the signature time stamp's time when it is valid
	 */
	VerifyingResultWrapper verify(SignatureWrapper signature, byte[] data, Date at, boolean atTimeStamp) throws Exception {
		X509Certificate signer;
		List<X509Certificate> pool = new ArrayList<>();
		TimeStampToken token;
		byte[] signed = null;
		// A CMS-based signature carries signer info; otherwise the XML branch below is taken.
		if (signature.getSignerInfo() != null) {
			SignerInformation information = signature.getSignerInfo().getSignerInformation();
			CMSSignedData cms = signature.getSignerInfo().getSignedData();
			// Detached CMS: the signed data must be supplied and the CMS rebuilt around it so the
			// message digest can be checked. A counter-signature is exempt because it signs its
			// parent's signature value, not the content.
			if (cms.getSignedContent() == null && !signature.isCounterSignature()) {
				if (data == null) {
					throw new EngineException(MessageManagerLib.getMessage("verify.data.missing"), 2026);
				}
				cms = new CMSSignedData(new CMSProcessableByteArray(data), cms.getEncoded());
				// Rebuilding creates new SignerInformation objects, so the original signer is
				// looked up again.
				information = find(cms, information);
			}
			content = SignatureDataUtils.getContentData(new w(information, cms), null);
			// All certificates in the CMS go into the pool used to build the chain;
			// getMatches(null) selects every one.
			for (X509CertificateHolder holder : cms.getCertificates().getMatches(null)) {
				pool.add(new JcaX509CertificateConverter().getCertificate(holder));
			}
			X509CertificateHolder holder = SignerInfoUtils.findCertificate(cms.getCertificates(), information.getSID());
			signer = holder == null ? null : new JcaX509CertificateConverter().getCertificate(holder);
			// Without a signer certificate the value is not checked here; after the branch the
			// missing certificate is reported as result 2.
			if (signer != null && !verifies(information, signer, signature.getSigningTime())) {
				fail(result, 1, 2020, "verify.signature.invalid");
			}
			AttributeTable attributes = information.getSignedAttributes();
			// Only the first value of each ETSI attribute is read; an absent attribute gives null
			// and leaves its report field empty.
			ASN1Encodable policy = value(attributes, PKCSObjectIdentifiers.id_aa_ets_sigPolicyId);
			ASN1Encodable role = value(attributes, PKCSObjectIdentifiers.id_aa_ets_signerAttr);
			ASN1Encodable commitment = value(attributes, PKCSObjectIdentifiers.id_aa_ets_commitmentType);
			ASN1Encodable stamp = value(attributes, PKCSObjectIdentifiers.id_aa_ets_contentTimestamp);
			SignaturePolicyId policyId = policy == null ? null : SignaturePolicyIdentifier.getInstance(policy).getSignaturePolicyId();
			setProperties(policyId == null ? null : policyId.getSigPolicyId().getId(),
					role == null ? null : role(SignerAttribute.getInstance(role)),
					commitment == null ? null : CommitmentTypeIndication.getInstance(commitment).getCommitmentTypeId().getId(),
					stamp == null ? null : new TimeStampToken(ContentInfo.getInstance(stamp)), signature.getSigningReason());
			// The time stamp comes from the original signer info; signed holds the signature value
			// that the stamp's message imprint must cover.
			token = SignerInfoUtils.getSignatureTimeStamp(signature.getSignerInfo());
			signed = information.getSignature();
		} else {
			Element element = SignatureHelper.getXmlSignature(signature);
			// Every element with an Id attribute is registered as an ID so that same-document
			// references such as "#x" resolve during validation.
			NodeList all = element.getOwnerDocument().getElementsByTagNameNS("*", "*");
			for (int i = 0; i < all.getLength(); i++) {
				if (((Element) all.item(i)).hasAttribute("Id")) {
					((Element) all.item(i)).setIdAttribute("Id", true);
				}
			}
			NodeList certificates = element.getElementsByTagNameNS(XmlSignatures.DSIG_NS, "X509Certificate");
			for (int i = 0; i < certificates.getLength(); i++) {
				// Each ds:X509Certificate is decoded with the MIME Base64 decoder, which tolerates
				// line breaks, and added to the pool.
				pool.add(new JcaX509CertificateConverter().getCertificate(new X509CertificateHolder(
						Base64.getMimeDecoder().decode(certificates.item(i).getTextContent().trim()))));
			}
			signer = signature.getSigningCertificate() == null ? null : signature.getSigningCertificate().getX509Certificate();
			if (signer != null && !verifies(signature, element, signer, data)) {
				fail(result, 1, 2020, "verify.signature.invalid");
			}
			// The dereferencer may already have set content during validation; only otherwise is
			// it fetched here.
			if (content == null) {
				content = SignatureHelper.getSignedContent(signature, null);
			}
			List<Element> contentStamps = XmlSignatures.getTimeStamps(element, "AllDataObjectsTimeStamp");
			byte[] contentStamp = contentStamps.isEmpty() ? null : XmlSignatures.getEncapsulatedTimeStamp(contentStamps.get(0));
			setProperties(text(element, "SigPolicyId", "Identifier"), text(element, "ClaimedRoles", "ClaimedRole"),
					text(element, "CommitmentTypeId", "Identifier"),
					contentStamp == null ? null : new TimeStampToken(new CMSSignedData(contentStamp)), null);
			// Only the first SignatureTimeStamp element is used.
			List<Element> stamps = XmlSignatures.getTimeStamps(element, "SignatureTimeStamp");
			byte[] der = stamps.isEmpty() ? null : XmlSignatures.getEncapsulatedTimeStamp(stamps.get(0));
			token = der == null ? null : new TimeStampToken(new CMSSignedData(der));
			List<Element> values = XmlSignatures.getOwnDsigElements(element, "SignatureValue");
			// The XAdES signature time stamp covers the canonicalized ds:SignatureValue. It uses
			// the stamp element's canonicalization method, or inclusive C14N when none is given.
			if (token != null) {
				NodeList methods = stamps.get(0).getElementsByTagNameNS(XmlSignatures.DSIG_NS, "CanonicalizationMethod");
				signed = XmlSignatures.canonicalize(values.get(0), methods.getLength() == 0 ? CanonicalizationMethod.INCLUSIVE
						: ((Element) methods.item(0)).getAttribute("Algorithm"));
			}
		}
		// Nothing further can be checked without a signer certificate, so the result becomes
		// undecided (2) and is returned at once.
		if (signer == null) {
			fail(result, 2, 2021, "verify.certificate.missing");
			return result;
		}
		result.setSigningCertificate(new org.mozilla.jss.d.a.a(signer.getEncoded()));
		// Starts as the signing time the signature claims; a valid time stamp replaces it.
		Date time = signature.getSigningTime();
		if (token != null) {
			VerifyingResultWrapper stamp = verifyTimeStamp(token, signed);
			result.setTimeStampingWrapper(stamp);
			// A failed stamp passes its own result value and message into the main result under
			// code 2025, and the claimed signing time stays.
			if (stamp.getResult() != 0) {
				fail(result, stamp.getResult(), 2025, "verify.timestamp.invalid", stamp.getFailureMessage());
			} else {
				time = stamp.getTime();
				// With atTimeStamp, the chain is checked at the stamp's time. For example, a stamp
				// made before the signer certificate expired keeps the chain valid when
				// verification happens later.
				at = atTimeStamp ? time : at;
			}
		}
		// Falls back to the verification time when there is neither a valid stamp nor a claimed
		// signing time.
		result.setTime(time != null ? time : at);
		result.setCertPath(checkCertificate(result, signer, pool, at));
		return result;
	}

	/** The signer of the CMS read again with its detached data. */
	private static SignerInformation find(CMSSignedData cms, SignerInformation signer) {
		// Signers are matched by their signature value bytes; with no match, the original object
		// is returned.
		for (SignerInformation candidate : cms.getSignerInfos()) {
			if (Arrays.equals(candidate.getSignature(), signer.getSignature())) {
				return candidate;
			}
		}
		return signer;
	}

	/**
	 * A signer certificate not valid at the signing time the signer names fails with 2023 when the signature
	 * matches with the certificate's key.
	 */
	private boolean verifies(SignerInformation information, X509Certificate signer, Date signingTime) throws Exception {
		try {
			// The first attempt also checks the certificate's validity at the signing time. If
			// that check is what fails, the value is verified again with the bare public key, so a
			// correct value under an out-of-period certificate is reported as 2023 instead of as a
			// wrong signature.
			try {
				return information.verify(new JcaSimpleSignerInfoVerifierBuilder().build(signer));
			} catch (CMSVerifierCertificateNotValidException e) {
				boolean matches = information.verify(new JcaSimpleSignerInfoVerifierBuilder().build(signer.getPublicKey()));
				if (matches) {
					fail(result, 1, 2023, "verify.certificate.not.valid", name(signer), DateUtils.formatDateTime(signingTime));
				}
				return matches;
			}
		} catch (CMSException e) {
			// Any CMS failure during verification counts as an invalid signature value.
			return false;
		}
	}

	/** @return the first value of that signed attribute, null when there is none */
	private static ASN1Encodable value(AttributeTable attributes, ASN1ObjectIdentifier type) {
		Attribute attribute = attributes == null ? null : attributes.get(type);
		return attribute == null ? null : attribute.getAttrValues().getObjectAt(0);
	}

	/** @return the first claimed attribute's first value (e.g. the role), null for certified attributes */
	private static String role(SignerAttribute attribute) {
		// A SignerAttribute holds either claimed attributes (an Attribute array) or a certified
		// attribute; only the first entry is examined, and only when it is claimed.
		Object values = attribute.getValues()[0];
		if (!(values instanceof org.bouncycastle.asn1.x509.Attribute[])) {
			return null;
		}
		ASN1Encodable value = ((org.bouncycastle.asn1.x509.Attribute[]) values)[0].getAttributeValues()[0];
		// String types give their text; any other ASN.1 value falls back to its toString form.
		return value instanceof ASN1String ? ((ASN1String) value).getString() : value.toString();
	}

	/** @return the trimmed text of the first element of that name in the signature's first XAdES element of that name */
	private static String text(Element signature, String container, String child) {
		// The loop returns on its first element, so only the first container is examined; the
		// result is null when there is no container or it lacks the child.
		for (Element element : XmlSignatures.getOwnXadesElements(signature, container)) {
			NodeList found = element.getElementsByTagNameNS("*", child);
			return found.getLength() == 0 ? null : found.item(0).getTextContent().trim();
		}
		return null;
	}

	/**
	 * The signed properties the report shows: signature policy and signer role as attributes, the commitment type,
	 * the content time stamp (its certificate checked, not what it covers) and the signing reason.
	 */
	private void setProperties(String policy, String role, String commitment, TimeStampToken contentStamp, String reason)
			throws Exception {
		List<VerifyingResultWrapper.Attribute> attributes = new ArrayList<>();
		if (policy != null) {
			attributes.add(new VerifyingResultWrapper.Attribute(MessageManager.getMessage("attribute.signature.policy"), policy));
		}
		if (role != null) {
			attributes.add(new VerifyingResultWrapper.Attribute(MessageManager.getMessage("attribute.signer.role"), role));
		}
		// The attribute array is always set, and is empty when neither policy nor role is present.
		result.setAttributes(attributes.toArray(new VerifyingResultWrapper.Attribute[0]));
		// find matches on the identifier's ending, so an OID and an ETSI URI can map to the same
		// type; an unknown identifier gives null.
		result.setCommitmentType(commitment == null ? null : CommitmentType.find(commitment));
		if (contentStamp != null) {
			// Failures of the content time stamp go only to its own wrapper, never to the main
			// result.
			result.setContentTimeStampingWrapper(verifyTimeStamp(contentStamp, null));
		}
		result.setSigningReason(reason);
	}

	/** Core validation of an XML signature; data given stands for every reference outside the document. */
	private boolean verifies(SignatureWrapper signature, Element element, X509Certificate signer, byte[] data)
			throws Exception {
		XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
		URIDereferencer standard = factory.getURIDereferencer();
		DOMValidateContext context = new DOMValidateContext(KeySelector.singletonKeySelector(signer.getPublicKey()), element);
		// Same-document references (null, empty or starting with '#') go to the standard
		// dereferencer. Any other URI gets the supplied data, or else the signature's detached
		// content, so every external reference resolves to the same bytes.
		context.setURIDereferencer((reference, dereferenceContext) -> {
			String uri = reference.getURI();
			if (uri == null || uri.isEmpty() || uri.startsWith("#")) {
				return standard.dereference(reference, dereferenceContext);
			}
			try {
				// Setting content here lets verify report the signed data and lets the catch below
				// recognise a missing-data failure.
				content = data != null ? data : SignatureHelper.getSignedContent(signature, null);
			} catch (EngineException e) {
				throw new URIReferenceException(e);
			}
			if (content == null) {
				throw new URIReferenceException(MessageManagerLib.getMessage("verify.data.missing"));
			}
			return new OctetStreamData(new ByteArrayInputStream(content), uri, null);
		});
		try {
			return factory.unmarshalXMLSignature(context).validate(context);
		} catch (javax.xml.crypto.dsig.XMLSignatureException e) {
			// A dereferencing failure with no content found becomes error 2026; any other
			// validation exception means the signature is invalid.
			if (e.getCause() instanceof URIReferenceException && content == null) {
				throw new EngineException(MessageManagerLib.getMessage("verify.data.missing"), 2026);
			}
			return false;
		}
	}

	/** @param signed the signature value the time stamp covers, null when it is not checked */
	private VerifyingResultWrapper verifyTimeStamp(TimeStampToken token, byte[] signed) throws Exception {
		VerifyingResultWrapper stamp = new VerifyingResultWrapper();
		stamp.setTime(token.getTimeStampInfo().getGenTime());
		// The stamp's signer certificate is looked up in the token first, then among the store's
		// CAs; holder changes only while it is null, so the first matching CA wins.
		X509CertificateHolder holder = SignerInfoUtils.findCertificate(token.getCertificates(), token.getSID());
		for (X509Certificate trusted : store.getCaCertificates()) {
			if (holder == null && token.getSID().match(new JcaX509CertificateHolder(trusted))) {
				holder = new JcaX509CertificateHolder(trusted);
			}
		}
		if (holder == null) {
			fail(stamp, 2, 2021, "verify.certificate.missing");
			return stamp;
		}
		stamp.setSigningCertificate(new org.mozilla.jss.d.a.a(holder));
		boolean valid = true;
		try {
			token.validate(new JcaSimpleSignerInfoVerifierBuilder().build(holder));
		} catch (TSPException e) {
			valid = false;
		}
		// The message imprint is recomputed over the signed bytes with the token's own hash
		// algorithm and must equal the digest stored in the token.
		if (valid && signed != null) {
			DigestCalculator digest = new JcaDigestCalculatorProviderBuilder().build()
					.get(token.getTimeStampInfo().getHashAlgorithm());
			digest.getOutputStream().write(signed);
			valid = Arrays.equals(digest.getDigest(), token.getTimeStampInfo().getMessageImprintDigest());
		}
		if (!valid) {
			fail(stamp, 1, 2020, "verify.signature.invalid");
			return stamp;
		}
		// The token's certificates form the pool, and the chain is checked at the stamp's own
		// generation time.
		List<X509Certificate> pool = new ArrayList<>();
		for (X509CertificateHolder certificate : token.getCertificates().getMatches(null)) {
			pool.add(new JcaX509CertificateConverter().getCertificate(certificate));
		}
		stamp.setCertPath(checkCertificate(stamp, new JcaX509CertificateConverter().getCertificate(holder), pool,
				stamp.getTime()));
		return stamp;
	}

	/** Checks the certificate's chain to a trusted CA of the store, its validity and revocation at that time. */
	private CertificateInfoWrapper[] checkCertificate(VerifyingResultWrapper target, X509Certificate certificate,
			Collection<X509Certificate> pool, Date at) throws Exception {
		// The path starts at the certificate and grows by issuers until a store CA is reached, no
		// issuer is found, or an issuer repeats; the repeat check stops loops.
		List<X509Certificate> path = new ArrayList<>(List.of(certificate));
		boolean trusted = store.getCaCertificates().contains(certificate);
		while (!trusted) {
			X509Certificate issuer = findIssuer(path.get(path.size() - 1), pool);
			if (issuer == null || path.contains(issuer)) {
				break;
			}
			path.add(issuer);
			trusted = store.getCaCertificates().contains(issuer);
		}
		// Certificate info is built for every path member, trusted or not, so the report shows the
		// whole path found.
		CertificateInfoWrapper[] infos = new CertificateInfoWrapper[path.size()];
		for (int i = 0; i < infos.length; i++) {
			infos[i] = QualificationChecker.getCertificateInfo(new org.mozilla.jss.d.a.a(path.get(i).getEncoded()), store, at);
		}
		if (!trusted) {
			fail(target, 2, 2021, "verify.certificate.untrusted", name(certificate));
		}
		// Every member, including the top one, must be within its validity period at the given
		// time; only the first failure is recorded.
		for (X509Certificate member : path) {
			if (at.before(member.getNotBefore()) || at.after(member.getNotAfter())) {
				fail(target, 1, 2023, "verify.certificate.not.valid", name(member), DateUtils.formatDateTime(at));
			}
		}
		// Checks revocation from the certificate just below the top down to index 0, each against
		// store CRLs named and signed by its issuer; the top certificate itself is not checked.
		// With no matching CRL, the text says revocation is unknown.
		for (int i = path.size() - 2; i >= 0; i--) {
			String info = MessageFormat.format(MessageManagerLib.getMessage("verify.revocation.unknown"), name(path.get(i + 1)));
			for (X509CRL crl : store.getCrls()) {
				if (crl.getIssuerX500Principal().equals(path.get(i + 1).getSubjectX500Principal()) && signedBy(crl, path.get(i + 1))) {
					X509CRLEntry entry = crl.getRevokedCertificate(path.get(i));
					// A revocation dated at or before the time counts; one dated after it is
					// reported as good.
					if (entry != null && !entry.getRevocationDate().after(at)) {
						info = fail(target, 1, 2022, "verify.certificate.revoked", name(path.get(i)),
								DateUtils.formatDateTime(entry.getRevocationDate()));
					} else {
						info = MessageFormat.format(MessageManagerLib.getMessage("verify.revocation.good"),
								name(path.get(i + 1)), DateUtils.formatDateTime(crl.getThisUpdate()));
					}
				}
			}
			// Called once for each checked certificate, and the call for the end certificate
			// (index 0) comes last.
			target.setRevocationInfo(new RevocationInfoElement(info));
		}
		return infos;
	}

	private X509Certificate findIssuer(X509Certificate certificate, Collection<X509Certificate> pool) {
		// Store CAs are tried before pool certificates; a candidate is accepted only when its
		// subject equals the issuer name and its key verifies the certificate's signature.
		List<X509Certificate> candidates = new ArrayList<>(store.getCaCertificates());
		candidates.addAll(pool);
		for (X509Certificate candidate : candidates) {
			if (candidate.getSubjectX500Principal().equals(certificate.getIssuerX500Principal())) {
				try {
					certificate.verify(candidate.getPublicKey());
					return candidate;
				} catch (Exception e) {
					// not this issuer's key
				}
			}
		}
		return null;
	}

	private static boolean signedBy(X509CRL crl, X509Certificate issuer) {
		try {
			crl.verify(issuer.getPublicKey());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static String name(X509Certificate certificate) {
		return certificate.getSubjectX500Principal().getName();
	}

	/** Records the first failure: result 1 invalid or 2 undecided, the message of the key and its code. */
	private String fail(VerifyingResultWrapper target, int value, int code, String key, Object... arguments) {
		String message = MessageFormat.format(MessageManagerLib.getMessage(key), arguments);
		// Only a target's first failure is kept; later calls just return their formatted message.
		if (target.getResult() == 0) {
			target.setResult(value);
			target.setFailureMessage(message);
			target.setFailCode(code);
			// Time-stamp wrappers keep their failures to themselves; only the main result's first
			// failure is copied into adapter.
			if (target == result) {
				adapter.setFailMessage(message);
				adapter.setFailCode(code);
			}
		}
		// The message is returned either way, so checkCertificate can use it as revocation text.
		return message;
	}
}
