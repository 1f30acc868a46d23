package pl.com.galmelix.xml.util;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.XMLConstants;
import javax.xml.crypto.NodeSetData;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.dom.DOMCryptoContext;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;

import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.xml.signature.XmlSignature;

/** Reading XML signatures (XML-DSig and XAdES) from DOM documents. */
public class XmlSignatures {

	public static final String DSIG_NS = "http://www.w3.org/2000/09/xmldsig#";
	/** Start of the XAdES namespaces (v1.1.1, v1.3.2, v1.4.1). */
	public static final String XADES_NS_START = "http://uri.etsi.org/01903";
	/** Reference type of the XAdES SignedProperties. */
	public static final String SIGNED_PROPERTIES_TYPE_END = "#SignedProperties";

	private XmlSignatures() {
	}

	/** Parses XML namespace aware, without DTDs. */
	public static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is required because every lookup here uses getElementsByTagNameNS
		// and getNamespaceURI, which stay null without it.
		factory.setNamespaceAware(true);
		// Any DOCTYPE makes parsing fail, so entities and external DTDs are never resolved.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	/** @return a new empty namespace-aware document */
	public static Document newDocument() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().newDocument();
	}

	/** @return the document's signatures that are not counter-signatures, in document order */
	public static List<Element> getSignatureElements(Document document) {
		List<Element> signatures = new ArrayList<>();
		// This list includes counter-signatures nested in unsigned properties. The check below
		// keeps only signatures with no ds:Signature ancestor.
		NodeList all = document.getElementsByTagNameNS(DSIG_NS, "Signature");
		for (int i = 0; i < all.getLength(); i++) {
			Element signature = (Element) all.item(i);
			if (getEnclosingSignature(signature) == null) {
				signatures.add(signature);
			}
		}
		return signatures;
	}

	/** @return the counter-signatures directly under the signature's unsigned properties */
	public static List<Element> getCounterSignatures(Element signature) {
		List<Element> counterSignatures = new ArrayList<>();
		for (Element counter : getOwnXadesElements(signature, "CounterSignature")) {
			NodeList inner = counter.getElementsByTagNameNS(DSIG_NS, "Signature");
			// Only the first ds:Signature inside each CounterSignature is taken. A
			// CounterSignature holding none is skipped.
			if (inner.getLength() > 0) {
				counterSignatures.add((Element) inner.item(0));
			}
		}
		return counterSignatures;
	}

	/** @return the nearest ds:Signature element above the node, or null */
	public static Element getEnclosingSignature(Node node) {
		// The search starts at the parent, so a Signature is never its own enclosing signature.
		for (Node parent = node.getParentNode(); parent != null; parent = parent.getParentNode()) {
			if (parent instanceof Element && DSIG_NS.equals(parent.getNamespaceURI())
					&& "Signature".equals(parent.getLocalName())) {
				return (Element) parent;
			}
		}
		return null;
	}

	/** @return the XAdES elements of that local name that belong to this signature (not to a counter-signature) */
	public static List<Element> getOwnXadesElements(Element signature, String localName) {
		List<Element> result = new ArrayList<>();
		// Any namespace is matched, then filtered by the XAdES prefix so every version counts. The
		// identity check drops elements whose nearest Signature is a nested counter-signature.
		NodeList all = signature.getElementsByTagNameNS("*", localName);
		for (int i = 0; i < all.getLength(); i++) {
			Element element = (Element) all.item(i);
			String ns = element.getNamespaceURI();
			if (ns != null && ns.startsWith(XADES_NS_START) && getEnclosingSignature(element) == signature) {
				result.add(element);
			}
		}
		return result;
	}

	/** @return the own XML-DSig elements of that local name (not those of a counter-signature) */
	public static List<Element> getOwnDsigElements(Element signature, String localName) {
		List<Element> result = new ArrayList<>();
		NodeList all = signature.getElementsByTagNameNS(DSIG_NS, localName);
		for (int i = 0; i < all.getLength(); i++) {
			Element element = (Element) all.item(i);
			if (getEnclosingSignature(element) == signature) {
				result.add(element);
			}
		}
		return result;
	}

	/**
	 * The signature's format: XAdES-A, -C, -T or -BES by the unsigned properties present; a signature without
	 * XAdES QualifyingProperties is ENVELOPED when the document is enveloped (signature inside the data),
	 * else UNKNOWN.
	 */
	public static SignatureType getProfile(Element signature, boolean enveloped) {
		if (getOwnXadesElements(signature, "QualifyingProperties").isEmpty()) {
			return enveloped ? SignatureType.ENVELOPED : SignatureType.UNKNOWN;
		}
		// Checks run from the most complete form down. A signature with an ArchiveTimeStamp is
		// XAdES_A even when it also has refs and a SignatureTimeStamp.
		if (!getOwnXadesElements(signature, "ArchiveTimeStamp").isEmpty()) {
			return SignatureType.XAdES_A;
		}
		if (!getOwnXadesElements(signature, "CompleteCertificateRefs").isEmpty()) {
			return SignatureType.XAdES_C;
		}
		if (!getOwnXadesElements(signature, "SignatureTimeStamp").isEmpty()) {
			return SignatureType.XAdES_T;
		}
		return SignatureType.XAdES_BES;
	}

	/** @return the ds:Reference elements of the signature's SignedInfo */
	public static List<Element> getReferences(Element signature) {
		List<Element> references = new ArrayList<>();
		for (Element signedInfo : getOwnDsigElements(signature, "SignedInfo")) {
			// Only direct children of SignedInfo count, so Reference elements nested deeper are
			// left out.
			for (Node child = signedInfo.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child instanceof Element && DSIG_NS.equals(child.getNamespaceURI())
						&& "Reference".equals(child.getLocalName())) {
					references.add((Element) child);
				}
			}
		}
		return references;
	}

	/** @return true for the reference to the XAdES SignedProperties */
	public static boolean isPropertiesReference(Element reference) {
		// getAttribute returns "" when Type is absent, so no null check is needed.
		return reference.getAttribute("Type").endsWith(SIGNED_PROPERTIES_TYPE_END);
	}

	/** @return the reference's URI, null when it has no URI attribute */
	public static String getUri(Element reference) {
		// A missing URI (null) is kept apart from URI="" (empty string).
		return reference.hasAttribute("URI") ? reference.getAttribute("URI") : null;
	}

	/** @return DER of the first certificate in the signature's ds:KeyInfo, null when there is none */
	public static byte[] getSigningCertificate(Element signature) {
		for (Element keyInfo : getOwnDsigElements(signature, "KeyInfo")) {
			NodeList certificates = keyInfo.getElementsByTagNameNS(DSIG_NS, "X509Certificate");
			if (certificates.getLength() > 0) {
				// Only the first X509Certificate of this signature's own KeyInfo is returned, even
				// when more are listed.
				return Base64.getMimeDecoder().decode(certificates.item(0).getTextContent().trim());
			}
		}
		return null;
	}

	/** @return the XAdES SigningTime, null when there is none or it cannot be read */
	public static Date getSigningTime(Element signature) {
		List<Element> times = getOwnXadesElements(signature, "SigningTime");
		if (times.isEmpty()) {
			return null;
		}
		try {
			// Text that is not a valid xsd:dateTime gives null instead of an exception. A time
			// without a zone is read in the default time zone.
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(times.get(0).getTextContent().trim())
					.toGregorianCalendar().getTime();
		} catch (DatatypeConfigurationException | IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * @param kind local name of the time stamp element, e.g. SignatureTimeStamp or ArchiveTimeStamp
	 * @return the time stamp elements of that kind of the signature (each holds an EncapsulatedTimeStamp)
	 */
	public static List<Element> getTimeStamps(Element signature, String kind) {
		return getOwnXadesElements(signature, kind);
	}

	/** @return the RFC 3161 token (DER) of a XAdES time stamp element, null when it has none */
	public static byte[] getEncapsulatedTimeStamp(Element timeStamp) {
		// The first EncapsulatedTimeStamp in any namespace is taken.
		NodeList tokens = timeStamp.getElementsByTagNameNS("*", "EncapsulatedTimeStamp");
		if (tokens.getLength() == 0) {
			return null;
		}
		return Base64.getMimeDecoder().decode(tokens.item(0).getTextContent().trim());
	}

	/** @return digest algorithm of the signature's first reference as a JCA name (e.g. SHA-256), or null */
	public static String getDigestMethod(XmlSignature signature) {
		// This is the first reference in SignedInfo order that has a DigestMethod, which may be
		// the SignedProperties reference.
		for (Element reference : getReferences(signature.getElement())) {
			NodeList methods = reference.getElementsByTagNameNS(DSIG_NS, "DigestMethod");
			if (methods.getLength() > 0) {
				return toJcaDigestName(((Element) methods.item(0)).getAttribute("Algorithm"));
			}
		}
		return null;
	}

	/** @return true when a data reference points into the signature itself (an enveloping signature) */
	public static boolean hasEmbeddedData(XmlSignature signature) {
		Element element = signature.getElement();
		for (Element reference : getReferences(element)) {
			String uri = getUri(reference);
			// The SignedProperties reference, references without a URI and external URIs are
			// skipped. Only same-document "#id" references can hit a ds:Object.
			if (isPropertiesReference(reference) || uri == null || !uri.startsWith("#")) {
				continue;
			}
			// "#obj1" gives "obj1", which is compared with the Id of this signature's own Object
			// elements.
			String id = uri.substring(1);
			for (Element object : getOwnDsigElements(element, "Object")) {
				if (id.equals(object.getAttribute("Id"))) {
					return true;
				}
			}
		}
		return false;
	}

	/** @return a file name ending for the signature alone: "_" + its Id + ".xml" ("_signature.xml" without Id) */
	public static String getFileName(XmlSignature signature) {
		// The Id must not be null. Id "S1" gives "_S1.xml".
		String id = signature.getId();
		return "_" + (id.isEmpty() ? "signature" : id) + ".xml";
	}

	/**
	 * @param algorithm a c14n algorithm URI, e.g. CanonicalizationMethod.INCLUSIVE
	 * @return the canonical form of the element (with its in-scope namespaces), with or without an Id attribute
	 */
	public static byte[] canonicalize(Element element, String algorithm) throws Exception {
		List<Node> subtree = new ArrayList<>();
		NodeIterator nodes = ((DocumentTraversal) element.getOwnerDocument()).createNodeIterator(element,
				NodeFilter.SHOW_ALL, null, true);
		// The iterator does not visit attributes, so each node's attributes, including xmlns
		// declarations, are added right after it.
		for (Node node = nodes.nextNode(); node != null; node = nodes.nextNode()) {
			subtree.add(node);
			for (int i = 0; node.getAttributes() != null && i < node.getAttributes().getLength(); i++) {
				subtree.add(node.getAttributes().item(i));
			}
		}
		XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
		// The class is subclassed anonymously because the DOMCryptoContext constructor is
		// protected.
		DOMCryptoContext context = new DOMCryptoContext() {
		};
		// NodeSetData has one method, iterator(), so a method reference is enough.
		NodeSetData<Node> data = subtree::iterator;
		return ((OctetStreamData) factory.newCanonicalizationMethod(algorithm, (C14NMethodParameterSpec) null)
				.transform(data, context)).getOctetStream().readAllBytes();
	}

	/** @return the JCA name of an XML digest algorithm URI (e.g. xmlenc#sha256 to SHA-256), or the URI itself */
	public static String toJcaDigestName(String uri) {
		if (uri == null) {
			return null;
		}
		// The name is the text after '#', or the whole URI when there is no '#', in lower case.
		// For example xmlenc#sha256 gives SHA-256.
		String name = uri.substring(uri.indexOf('#') + 1).toLowerCase(Locale.ROOT);
		// This is tested before "sha" because "sha3-256" would otherwise become "SHA-3-256".
		if (name.startsWith("sha3-")) {
			return "SHA3-" + name.substring(5);
		}
		if (name.startsWith("sha")) {
			return "SHA-" + name.substring(3);
		}
		// Names that are not SHA, such as md5, come back as the unchanged URI.
		return uri;
	}
}
