package pl.com.galmelix.crypto.common.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.c.w;
import org.w3c.dom.Element;

import pl.com.galmelix.crypto.library.wrappers.ReferenceWrapper;
import pl.com.galmelix.signing.SignerInfoUtils;
import pl.com.galmelix.xml.signature.XmlSignature;
import pl.com.galmelix.xml.util.XmlSignatures;

/**
 * References of signatures: for CMS the signer and its counter-signers (as SignatureUtils), for XML the
 * ds:Reference elements (data references, and references to the XAdES SignedProperties).
 */
public class ReferenceUtils {

	private ReferenceUtils() {
	}

	/** Same as SignatureUtils.getReferenceIds. */
	public static String[] getReferenceIds(w signerInfo) {
		return SignatureUtils.getReferenceIds(signerInfo);
	}

	/** Same as SignatureUtils.findSignatures. */
	public static w findSignerReference(w signerInfo, String id) {
		return SignatureUtils.findSignatures(signerInfo, id);
	}

	/** @return the signer's certificate and signing time, and its content: name (content hints) and whether inside */
	public static ReferenceWrapper wrap(w signerInfo) {
		ReferenceWrapper wrapper = new ReferenceWrapper();
		wrapper.setCertificate(SignerInfoUtils.getCertificate(signerInfo));
		wrapper.setSigningDate(SignerInfoUtils.getSigningDate(signerInfo));
		wrapper.setDataKey(SignerInfoUtils.getContentName(signerInfo));
		wrapper.setDataInside(!SignerInfoUtils.isDetached(signerInfo));
		return wrapper;
	}

	/** @return URIs of the signature's data references (null for a reference without URI) */
	public static String[] getReferenceUris(XmlSignature signature) {
		return getUris(signature, false);
	}

	/** @return the data reference with that URI (null URI: the one without URI), null when there is none */
	public static Element findXmlReference(XmlSignature signature, String uri) {
		return findReference(signature, uri, false);
	}

	/** @return URIs of the signature's references to the XAdES SignedProperties */
	public static String[] getPropertyUris(XmlSignature signature) {
		return getUris(signature, true);
	}

	/** @return the SignedProperties reference with that URI, null when there is none */
	public static Element findPropertyReference(XmlSignature signature, String uri) {
		return findReference(signature, uri, true);
	}

	/**
	 * @return the reference's URI as data key, whether it points into the document ("" or "#..."), and the
	 *         certificate (first of ds:KeyInfo) and XAdES signing time of its signature
	 */
	public static ReferenceWrapper wrap(Element reference) throws InvalidBERException {
		ReferenceWrapper wrapper = new ReferenceWrapper();
		String uri = XmlSignatures.getUri(reference);
		wrapper.setDataKey(uri);
		wrapper.setDataInside(uri != null && (uri.isEmpty() || uri.startsWith("#")));
		Element signature = XmlSignatures.getEnclosingSignature(reference);
		if (signature != null) {
			byte[] certificate = XmlSignatures.getSigningCertificate(signature);
			if (certificate != null) {
				wrapper.setCertificate(new org.mozilla.jss.d.a.a(certificate));
			}
			wrapper.setSigningDate(XmlSignatures.getSigningTime(signature));
		}
		return wrapper;
	}

	private static String[] getUris(XmlSignature signature, boolean properties) {
		List<String> uris = new ArrayList<>();
		for (Element reference : XmlSignatures.getReferences(signature.getElement())) {
			if (XmlSignatures.isPropertiesReference(reference) == properties) {
				uris.add(XmlSignatures.getUri(reference));
			}
		}
		return uris.toArray(new String[0]);
	}

	private static Element findReference(XmlSignature signature, String uri, boolean properties) {
		for (Element reference : XmlSignatures.getReferences(signature.getElement())) {
			if (XmlSignatures.isPropertiesReference(reference) == properties
					&& Objects.equals(XmlSignatures.getUri(reference), uri)) {
				return reference;
			}
		}
		return null;
	}
}
