/*
 * Builds XAdES signatures in a DOM with the JDK's javax.xml.crypto.dsig API and returns them
 * serialized. Public sign sets up an enveloping or detached reference, and counterSign a reference
 * to an existing SignatureValue. Both then hand over to the private sign. That method adds
 * QualifyingProperties holding the signing time and signing certificate, references the
 * SignedProperties, and signs with the private key using ECDSA- or RSA-SHA256.
 * addUnsignedProperties then adds the time stamps and references of the level, after the signature
 * value exists. key supplies the certificate and chain, and processor supplies the local store and
 * time stamping.
 */
package pl.com.galmelix.crypto.library;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.URIDereferencer;
import javax.xml.crypto.dom.DOMStructure;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.XMLObject;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.crypto.common.utils.EngineException;
import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.crypto.library.c.MessageManagerLib;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.xml.util.XmlSignatures;

/**
 * XAdES 1.3.2 signatures (BES, T, C, A; enveloping or detached) and counter-signatures, made with the JDK's
 * XML signature API; time stamps come from the configured TSA through TimeStamper.
 */
class XadesSigner {
	/**
	 * XAdES namespace of QualifyingProperties; append gives the same namespace to every child not
	 * named "ds:".
	 */
	static final String XADES = "http://uri.etsi.org/01903/v1.3.2#";
	/**
	 * Inclusive canonicalization, used both for SignedInfo and for every time stamp input.
	 */
	private static final String C14N = CanonicalizationMethod.INCLUSIVE;
	/**
	 * The order sets the level index: BES 0, T 1, C 2, A 3. A type not listed gets -1 from indexOf
	 * and so no unsigned properties.
	 */
	static final List<SignatureType> LEVELS = Arrays.asList(SignatureType.XAdES_BES, SignatureType.XAdES_T,
			SignatureType.XAdES_C, SignatureType.XAdES_A);

	private final TaskProcessor processor;
	private final TaskProcessor.Key key;
	private final PrivateKey privateKey;
	private final XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");

	XadesSigner(TaskProcessor processor, TaskProcessor.Key key, PrivateKey privateKey) {
		this.processor = processor;
		this.key = key;
		this.privateKey = privateKey;
	}

	/**
	 * An enveloping signature (the data in a ds:Object: the XML itself, else Base64) or a detached one
	 * (a reference to the data's URI; data given without a URI gets a reference without URI attribute).
	 */
	byte[] sign(byte[] data, URI uri, boolean detached, SignatureType type) throws Exception {
		Document document = XmlSignatures.newDocument();
		// Random signature Id. The Ids of its parts derive from it: -Object, -SignedProperties,
		// -SignedInfo, -KeyInfo and -SignatureValue.
		String id = "Signature-" + UUID.randomUUID();
		List<Reference> references = new ArrayList<>();
		List<XMLObject> objects = new ArrayList<>();
		if (detached) {
			// Detached: the reference has no URI attribute when uri is null. Either way, the
			// dereferencer below feeds it the raw data.
			references.add(factory.newReference(uri == null ? null : uri.toString(), sha256()));
		} else {
			Node content = document.createTextNode(Base64.getEncoder().encodeToString(data));
			// Sniffs up to the first 64 bytes as ISO-8859-1. For example, "  <doc/>" is embedded
			// as an element, while non-XML or empty data becomes Base64 text with the Base64
			// encoding attribute.
			if (new String(data, 0, Math.min(data.length, 64), StandardCharsets.ISO_8859_1).trim().startsWith("<")) {
				content = document.importNode(XmlSignatures.parse(data).getDocumentElement(), true);
			}
			objects.add(factory.newXMLObject(Collections.singletonList(new DOMStructure(content)), id + "-Object",
					null, content instanceof Element ? null : SignatureHelper.BASE64_ENCODING));
			references.add(factory.newReference("#" + id + "-Object", sha256()));
		}
		URIDereferencer standard = factory.getURIDereferencer();
		// References with no URI, or a URI not starting with "#", get the raw data bytes. "#"
		// references, such as the Object and SignedProperties, go to the standard DOM
		// dereferencer.
		sign(document, references, objects, id, type, (reference, context) -> reference.getURI() == null
				|| !reference.getURI().startsWith("#") ? new OctetStreamData(new ByteArrayInputStream(data))
						: standard.dereference(reference, context));
		return serialize(document);
	}

	/** Adds a counter-signature of the ds:SignatureValue with that Id to its signature's unsigned properties. */
	byte[] counterSign(byte[] xml, String signatureValueId, SignatureType type) throws Exception {
		Document document = XmlSignatures.parse(xml);
		// SignatureValue elements are searched in document order. The first one with that Id whose
		// signature has QualifyingProperties is counter-signed.
		NodeList values = document.getElementsByTagNameNS(XmlSignatures.DSIG_NS, "SignatureValue");
		for (int i = 0; i < values.getLength(); i++) {
			Element value = (Element) values.item(i);
			List<Element> properties = XmlSignatures.getOwnXadesElements((Element) value.getParentNode(),
					"QualifyingProperties");
			if (value.getAttribute("Id").equals(signatureValueId) && !properties.isEmpty()) {
				// Registered as an ID so that the "#" reference to it resolves during signing.
				value.setIdAttribute("Id", true);
				// child reuses the existing UnsignedProperties and UnsignedSignatureProperties, or
				// creates them.
				Element unsigned = child(child(properties.get(0), "UnsignedProperties"), "UnsignedSignatureProperties");
				Element counter = append(unsigned, "CounterSignature", null);
				// Mutable lists are needed because the private sign appends the SignedProperties
				// reference and object. A null dereferencer keeps the default one.
				sign(counter, new ArrayList<>(List.of(factory.newReference("#" + signatureValueId, sha256(), null,
						"http://uri.etsi.org/01903#CountersignedSignature", null))), new ArrayList<>(),
						"Signature-" + UUID.randomUUID(), type, null);
				return serialize(document);
			}
		}
		// Thrown when no SignatureValue has that Id, or its signature lacks QualifyingProperties.
		throw new EngineException(MessageManagerLib.getMessage("signature.counter.missing") + ": " + signatureValueId, 2999);
	}

	/** Signs into parent with the references and objects given and the XAdES properties of that level. */
	private void sign(Node parent, List<Reference> references, List<XMLObject> objects, String id, SignatureType type,
			URIDereferencer dereferencer) throws Exception {
		// parent is either the fresh document (enveloping and detached) or the CounterSignature
		// element.
		Document document = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
		X509Certificate certificate = key.info.getX509Certificate();
		Element properties = document.createElementNS(XADES, "xades:QualifyingProperties");
		properties.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xades", XADES);
		properties.setAttribute("Target", "#" + id);
		Element signed = append(properties, "SignedProperties", id + "-SignedProperties");
		Element signatureProperties = append(signed, "SignedSignatureProperties", null);
		// Signing time in whole seconds, in UTC ISO-8601 form ending in Z.
		append(signatureProperties, "SigningTime", null).setTextContent(Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
		certificateReference(append(signatureProperties, "SigningCertificate", null), certificate);
		// The SignedProperties reference is added after the data references, with the XAdES
		// SignedProperties Type.
		references.add(factory.newReference("#" + signed.getAttribute("Id"), sha256(), null,
				"http://uri.etsi.org/01903#SignedProperties", null));
		objects.add(factory.newXMLObject(Collections.singletonList(new DOMStructure(properties)), null, null, null));
		KeyInfoFactory keyInfos = factory.getKeyInfoFactory();
		XMLSignature signature = factory.newXMLSignature(
				factory.newSignedInfo(factory.newCanonicalizationMethod(C14N, (C14NMethodParameterSpec) null),
						factory.newSignatureMethod(Signer.signatureAlgorithm(privateKey).endsWith("ECDSA")
								? SignatureMethod.ECDSA_SHA256 : SignatureMethod.RSA_SHA256, null), references, id + "-SignedInfo"),
				keyInfos.newKeyInfo(Collections.singletonList(keyInfos.newX509Data(Arrays.asList(key.chain))), id + "-KeyInfo"),
				objects, id, id + "-SignatureValue");
		DOMSignContext context = new DOMSignContext(privateKey, parent);
		context.setDefaultNamespacePrefix("ds");
		// Lets the signing context resolve the "#...-SignedProperties" reference.
		context.setIdAttributeNS(signed, null, "Id");
		// Keeps each reference's digest input. The archive time stamp reads it back through
		// getDigestInputStream.
		context.setProperty("javax.xml.crypto.dsig.cacheReference", Boolean.TRUE);
		if (dereferencer != null) {
			context.setURIDereferencer(dereferencer);
		}
		signature.sign(context);
		// Unsigned properties are added only after sign, so the signature value does not cover
		// them.
		addUnsignedProperties(signature, context, document, properties, id, LEVELS.indexOf(type));
	}

	/** T: SignatureTimeStamp; C: CompleteCertificateRefs and CompleteRevocationRefs; A: ArchiveTimeStamp. */
	private void addUnsignedProperties(XMLSignature signature, DOMSignContext context, Document document,
			Element properties, String id, int level) throws Exception {
		// BES (0) and unlisted types (-1) get no unsigned properties.
		if (level < 1) {
			return;
		}
		Element unsigned = append(append(properties, "UnsignedProperties", null), "UnsignedSignatureProperties", null);
		List<Element> covered = new ArrayList<>();
		// Stamps the canonical SignatureValue element. Every level from T up has this stamp.
		covered.add(timeStamp(unsigned, "SignatureTimeStamp", id, canonical(context, document, id + "-SignatureValue")));
		if (level > 1) {
			LocalStore store = processor.getSettings().getLocalStore();
			X509Certificate signer = key.info.getX509Certificate();
			Element certificates = append(unsigned, "CompleteCertificateRefs", id + "-CertificateRefs");
			Element refs = append(certificates, "CertRefs", null);
			// Only CA certificates whose subject equals the signer's issuer are referenced. If
			// none match, CertRefs stays empty.
			for (X509Certificate ca : store.getCaCertificates()) {
				if (ca.getSubjectX500Principal().equals(signer.getIssuerX500Principal())) {
					certificateReference(refs, ca);
				}
			}
			Element revocations = append(unsigned, "CompleteRevocationRefs", id + "-RevocationRefs");
			refs = append(revocations, "CRLRefs", null);
			// CRLs are chosen by the same issuer match. Each gets a SHA-256 digest of its
			// encoding, the issuer name and the thisUpdate time as an instant.
			for (X509CRL crl : store.getCrls()) {
				if (crl.getIssuerX500Principal().equals(signer.getIssuerX500Principal())) {
					Element crlRef = append(refs, "CRLRef", null);
					digest(append(crlRef, "DigestAlgAndValue", null), crl.getEncoded());
					Element identifier = append(crlRef, "CRLIdentifier", null);
					append(identifier, "Issuer", null).setTextContent(crl.getIssuerX500Principal().getName());
					append(identifier, "IssueTime", null).setTextContent(crl.getThisUpdate().toInstant().toString());
				}
			}
			// covered lists the elements the archive stamp must include: the signature time stamp
			// and, here, both reference elements.
			covered.add(certificates);
			covered.add(revocations);
		}
		if (level > 2) {
			ByteArrayOutputStream input = new ByteArrayOutputStream();
			// The archive input concatenates each reference's cached digest input, then the
			// canonical SignedInfo, SignatureValue and KeyInfo, then the covered elements. The
			// order of the input determines the stamped hash.
			for (Object reference : signature.getSignedInfo().getReferences()) {
				input.write(DataReader.readData(((Reference) reference).getDigestInputStream()));
			}
			for (String part : new String[] { "-SignedInfo", "-SignatureValue", "-KeyInfo" }) {
				input.write(canonical(context, document, id + part));
			}
			for (Element element : covered) {
				input.write(canonical(context, document, element.getAttribute("Id")));
			}
			timeStamp(unsigned, "ArchiveTimeStamp", id, input.toByteArray());
		}
	}

	/** A XAdES time stamp element (c14n method and the encapsulated RFC 3161 token over the input). */
	private Element timeStamp(Element parent, String name, String id, byte[] input) throws Exception {
		// The stamp's Id is the signature Id plus "-" and the element name, for example
		// "...-SignatureTimeStamp".
		Element stamp = append(parent, name, id + "-" + name);
		append(stamp, "ds:CanonicalizationMethod", null).setAttribute("Algorithm", C14N);
		append(stamp, "EncapsulatedTimeStamp", null)
				.setTextContent(Base64.getEncoder().encodeToString(TimeStamper.token(processor, input)));
		return stamp;
	}

	/** The inclusive canonical form of the element with that Id. */
	private byte[] canonical(DOMSignContext context, Document document, String id) throws Exception {
		// The context's registered Ids are tried first, then the document's own ID attributes,
		// which append sets.
		Element element = context.getElementById(id);
		return XmlSignatures.canonicalize(element != null ? element : document.getElementById(id), C14N);
	}

	/** A xades:Cert with CertDigest and IssuerSerial. */
	private static void certificateReference(Element parent, X509Certificate certificate) throws Exception {
		Element cert = append(parent, "Cert", null);
		// SHA-256 over the DER encoding of the certificate.
		digest(append(cert, "CertDigest", null), certificate.getEncoded());
		Element issuerSerial = append(cert, "IssuerSerial", null);
		append(issuerSerial, "ds:X509IssuerName", null).setTextContent(certificate.getIssuerX500Principal().getName());
		append(issuerSerial, "ds:X509SerialNumber", null).setTextContent(certificate.getSerialNumber().toString());
	}

	private static void digest(Element parent, byte[] data) throws Exception {
		append(parent, "ds:DigestMethod", null).setAttribute("Algorithm", DigestMethod.SHA256);
		append(parent, "ds:DigestValue", null)
				.setTextContent(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(data)));
	}

	/** Appends an element: "ds:" names in the XML-DSig namespace, others in the parent's XAdES namespace. */
	private static Element append(Element parent, String name, String id) {
		// Example: under xades:QualifyingProperties, "SignedProperties" becomes
		// xades:SignedProperties, while "ds:DigestValue" goes into the XML-DSig namespace.
		Element element = name.startsWith("ds:")
				? parent.getOwnerDocument().createElementNS(XmlSignatures.DSIG_NS, name)
				: parent.getOwnerDocument().createElementNS(parent.getNamespaceURI(),
						parent.getPrefix() == null ? name : parent.getPrefix() + ":" + name);
		if (id != null) {
			element.setAttribute("Id", id);
			// Marked as an ID so that getElementById and "#" references can find the element.
			element.setIdAttribute("Id", true);
		}
		parent.appendChild(element);
		return element;
	}

	/** The parent's child of that XAdES name, appended when it has none. */
	private static Element child(Element parent, String name) {
		// Matches on local name only, whatever the namespace, and returns the first such child.
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (name.equals(node.getLocalName())) {
				return (Element) node;
			}
		}
		return append(parent, name, null);
	}

	private DigestMethod sha256() throws Exception {
		return factory.newDigestMethod(DigestMethod.SHA256, null);
	}

	private static byte[] serialize(Document document) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A default transformer makes an identity copy of the whole document into bytes.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
		return out.toByteArray();
	}
}
