/*
 * Builds a tree of SignatureWrapper objects for a signed document and works on single signatures
 * taken from it. buildTree asks SignatureTypeDetector for the format, then reads CMS, S/MIME, PDF,
 * XML or ASiC-S signatures through cmsWrapper or xmlWrapper; both recurse into counter-signatures,
 * which become childs with a parent link. Each wrapper, children included, then gets its source:
 * the raw bytes when the tree was built from bytes, the URI when it was built from a URI, so that
 * readSource can load it again later. getSignedContent, saveSignature, stripSignature and
 * getXmlSignature take a wrapper from such a tree, and XML signatures are found again from their
 * signatureElement by findXmlSignature. Signing certificates are graded by qualification against
 * the local store's trusted list.
 */
package pl.com.galmelix.crypto.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.tsp.TimeStampToken;
import org.mozilla.jss.c.w;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.cms.CmsNaming;
import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.SignatureTypeDetector;
import pl.com.galmelix.crypto.library.SupportedCertificateType;
import pl.com.galmelix.crypto.library.c.MessageManagerLib;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.crypto.library.wrappers.TimeStampWrapper;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.settings.Settings;
import pl.com.galmelix.pkcs7.Pkcs7Container;
import pl.com.galmelix.qualification.QualificationChecker;
import pl.com.galmelix.qualification.QualificationStatus;
import pl.com.galmelix.signing.SignerInfoUtils;
import pl.com.galmelix.transport.DataReader;
import pl.com.galmelix.xml.signature.XmlSignature;
import pl.com.galmelix.xml.util.XmlSignatures;

/**
 * Lists the signatures of a signed document of any format SignatureTypeDetector knows, and saves and strips
 * them. A signature tree holds the document's signatures; each signature's childs are its counter-signatures.
 * signatureElement names a signature in its document: the CMS signer's index ("0", "1", counter-signers
 * "0/0"), the PDF signature field's name (URL-encoded), "#" and the XML signature's Id (its index when it
 * has no Id), the ASiC signature file's name and "#" and the index or Id.
 */
public class SignatureHelper {

	/**
	 * Encoding attribute value that makes readObject Base64-decode an element's text instead of
	 * returning it as UTF-8 bytes.
	 */
	public static final String BASE64_ENCODING = "http://www.w3.org/2000/09/xmldsig#base64";
	/**
	 * SubFilter of PDF document time stamps; getSignaturesMap skips fields that carry it, so only
	 * signatures enter the map and the tree.
	 */
	static final String DOCUMENT_TIME_STAMP = "ETSI.RFC3161";

	private SignatureHelper() {
	}

	/** @return the signatures of the document; signatureBuffer of each is the data */
	public static SignatureWrapper[] getSignatureTree(byte[] data) throws EngineException {
		// A null URI makes buildTree store these bytes as each wrapper's signatureBuffer, so
		// readSource never needs a file.
		return buildTree(data, null);
	}

	/** @return the signatures of the document at the URI; signatureFile of each is the URI */
	public static SignatureWrapper[] getSignatureTree(URI uri) throws EngineException {
		byte[] data;
		try {
			// The whole document is read into memory; buildTree then keeps only the URI on the
			// wrappers, so later operations read it again.
			data = DataReader.readData(uri);
		} catch (IOException e) {
			// I/O failures become an EngineException with the default code 2999.
			throw new EngineException(e.getMessage(), e);
		}
		return buildTree(data, uri);
	}

	/** @param uri a URI, or a file path */
	public static SignatureWrapper[] getSignatureTree(String uri) throws EngineException {
		URI parsed;
		try {
			// A string that is not a valid URI, such as a path with backslashes or spaces, falls
			// back to a file path.
			parsed = new URI(uri);
		} catch (URISyntaxException e) {
			parsed = new File(uri).toURI();
		}
		return getSignatureTree(parsed);
	}

	/** @return the signers of a CMS SignedData (DER, PEM or Base64) */
	public static w[] getSignerInfos(byte[] cms) throws EngineException {
		try {
			// Each SignerInformation is paired with the whole SignedData it came from.
			CMSSignedData signedData = readSignedData(cms);
			List<w> signers = new ArrayList<>();
			for (SignerInformation signer : signedData.getSignerInfos()) {
				signers.add(new w(signer, signedData));
			}
			return signers.toArray(new w[0]);
		} catch (CMSException e) {
			throw new EngineException(e.getMessage(), e);
		}
	}

	/** Same as getSignerInfos. */
	public static w[] getSignatures(byte[] cms) throws EngineException {
		return getSignerInfos(cms);
	}

	/**
	 * @return the PDF's signatures (not its document time stamps) by signature field name, in document order;
	 *         the signers of each are read with their signed byte ranges as content
	 */
	public static LinkedHashMap<String, SignatureData> getSignaturesMap(byte[] pdf) throws EngineException {
		LinkedHashMap<String, SignatureData> map = new LinkedHashMap<>();
		// The format is detected once for the whole PDF, so every entry gets the same type string.
		SignatureType type = SignatureTypeDetector.detect(pdf);
		try (PDDocument document = PDDocument.load(pdf)) {
			for (PDSignatureField field : document.getSignatureFields()) {
				PDSignature signature = field.getSignature();
				// Fields without a signature dictionary are unsigned and are skipped, as are
				// document time stamps.
				if (signature == null || DOCUMENT_TIME_STAMP.equals(signature.getSubFilter())) {
					continue;
				}
				// The signed byte ranges are passed as detached content, so the signers' content
				// can be read back from this SignedData.
				CMSSignedData signedData = new CMSSignedData(
						new CMSProcessableByteArray(signature.getSignedContent(pdf)), signature.getContents(pdf));
				List<w> signers = new ArrayList<>();
				for (SignerInformation signer : signedData.getSignerInfos()) {
					signers.add(new w(signer, signedData));
				}
				SignatureData data = new SignatureData();
				data.setSignerInfos(signers.toArray(new w[0]));
				data.setSignatureType(type.toString());
				// A missing signing date stays null.
				data.setSigningDate(signature.getSignDate() == null ? null : signature.getSignDate().getTime());
				data.setReason(signature.getReason());
				// Keyed by fully qualified field name; the LinkedHashMap keeps the order in which
				// PDFBox lists the fields.
				map.put(field.getFullyQualifiedName(), data);
			}
		} catch (IOException | CMSException e) {
			throw new EngineException(e.getMessage(), e);
		}
		return map;
	}

	/**
	 * @param enveloped the document is data with the signatures inside (see XmlSignatures.getProfile)
	 * @return the document's signatures that are not counter-signatures
	 */
	public static XmlSignature[] getXmlSignatures(byte[] xml, boolean enveloped) throws EngineException {
		try {
			List<XmlSignature> signatures = new ArrayList<>();
			// Counter-signatures are reached separately through getCounterSignatures, so this list
			// holds the top-level signatures.
			for (Element element : XmlSignatures.getSignatureElements(XmlSignatures.parse(xml))) {
				signatures.add(new XmlSignature(element, XmlSignatures.getProfile(element, enveloped)));
			}
			return signatures.toArray(new XmlSignature[0]);
		} catch (Exception e) {
			throw new EngineException(e.getMessage(), e);
		}
	}

	/**
	 * @param dataUri where the signed data lies when the signature does not carry it (null: beside the
	 *            signature file, by the reference's name)
	 * @return the data the signature signs (its first data reference for XML), null when it cannot be found
	 */
	public static byte[] getSignedContent(SignatureWrapper signature, URI dataUri) throws EngineException {
		try {
			// CMS: the encapsulated content, or, for a detached signature, the data at dataUri;
			// with neither, null.
			if (signature.getSignerInfo() != null) {
				byte[] content = SignatureDataUtils.getContentData(signature.getSignerInfo(), null);
				return content != null || dataUri == null ? content : DataReader.readData(dataUri);
			}
			byte[] source = readSource(signature);
			// For ASiC-S the signed data is the container's one data file, whatever signature
			// format it holds.
			if (signature.getSignatureType().isASIC()) {
				Map<String, byte[]> entries = SignatureFileUtils.readEntries(source);
				return entries.get(SignatureFileUtils.getDataEntry(entries));
			}
			Element element = findXmlSignature(XmlSignatures.parse(source), signature);
			// Only the first data reference decides the result: the loop returns on it, after
			// skipping any SignedProperties references before it.
			for (Element reference : XmlSignatures.getReferences(element)) {
				if (XmlSignatures.isPropertiesReference(reference)) {
					continue;
				}
				String uri = XmlSignatures.getUri(reference);
				// No URI or an empty one signs the enclosing document, so that document without
				// the signature element is returned.
				if (uri == null || uri.isEmpty()) {
					return stripXml(element);
				}
				// A same-document fragment such as #obj-1 is read from the element whose Id is
				// obj-1.
				if (uri.startsWith("#")) {
					return readObject(element.getOwnerDocument(), uri.substring(1));
				}
				// An explicit dataUri takes precedence over the reference's own URI.
				if (dataUri != null) {
					return DataReader.readData(dataUri);
				}
				// A relative reference is resolved against the signature's URI: file:/docs/a.xml
				// with reference b.txt gives file:/docs/b.txt. A tree built from bytes has no URI,
				// so the result is null.
				URI base = signature.getSignatureFile();
				return base == null ? null : DataReader.readData(base.resolve(uri));
			}
			return null;
		} catch (EngineException e) {
			throw e;
		} catch (Exception e) {
			throw new EngineException(e.getMessage(), e);
		}
	}

	/**
	 * Saves the signature alone: for CMS a SignedData with only this signer (with the content and
	 * certificates), for XML the signature element as a document.
	 *
	 * @param encoding character encoding of a saved XML signature, null for UTF-8
	 */
	public static void saveSignature(SignatureWrapper signature, File file, String encoding) throws EngineException {
		try {
			byte[] bytes;
			// replaceSigners keeps the SignedData's content and certificates but only this signer,
			// whose counter-signatures stay inside its SignerInformation.
			if (signature.getSignerInfo() != null) {
				w signer = signature.getSignerInfo();
				bytes = CMSSignedData.replaceSigners(signer.getSignedData(),
						new SignerInformationStore(signer.getSignerInformation())).getEncoded();
			} else if (signature.getSignatureType().isXAdES() || signature.getSignatureType().isEnveloped()) {
				// importNode makes a deep copy, which becomes the root of a fresh document.
				Element element = findXmlSignature(XmlSignatures.parse(readSource(signature)), signature);
				Document document = XmlSignatures.newDocument();
				document.appendChild(document.importNode(element, true));
				bytes = serialize(document, encoding == null ? "UTF-8" : encoding);
			} else {
				// Signatures with neither a CMS signer nor an XML type end here and are refused.
				throw unsupported(signature);
			}
			// Written only after encoding succeeded, so an encoding failure leaves any existing
			// file untouched.
			Files.write(file.toPath(), bytes);
		} catch (EngineException e) {
			throw e;
		} catch (Exception e) {
			throw new EngineException(e.getMessage(), e);
		}
	}

	/**
	 * @param dataUri where the signed data lies when the signature does not carry it
	 * @return the signed data without the signature: an enveloped XML document without the signature element,
	 *         else the signed content (see getSignedContent)
	 */
	public static byte[] stripSignature(SignatureWrapper signature, URI dataUri) throws EngineException {
		SignatureType type = signature.getSignatureType();
		// Checked before any reading, so a PDF source is never loaded.
		if (type.isPADES()) {
			throw unsupported(signature);
		}
		// A non-CMS XML signature that is not the document's root is enveloped in other data; the
		// document without it is then the signed data.
		if (signature.getSignerInfo() == null && (type.isXAdES() || type.isEnveloped())) {
			try {
				Element element = findXmlSignature(XmlSignatures.parse(readSource(signature)), signature);
				// A signature that is itself the root falls through to getSignedContent.
				if (element != element.getOwnerDocument().getDocumentElement()) {
					return stripXml(element);
				}
			} catch (EngineException e) {
				throw e;
			} catch (Exception e) {
				throw new EngineException(e.getMessage(), e);
			}
		}
		return getSignedContent(signature, dataUri);
	}

	/** @return the XML signature's ds:Signature element, in a newly parsed copy of its document (or container entry) */
	public static Element getXmlSignature(SignatureWrapper signature) throws EngineException {
		try {
			// For ASiC types no document is passed, because findXmlSignature parses the container
			// entry named before the # itself.
			return findXmlSignature(signature.getSignatureType().isASIC() ? null
					: XmlSignatures.parse(readSource(signature)), signature);
		} catch (Exception e) {
			throw new EngineException(e.getMessage(), e);
		}
	}

	/** @return the CMS SignedData of DER, PEM or Base64 data */
	public static CMSSignedData readSignedData(byte[] data) throws CMSException {
		byte[] der = data;
		// DER SignedData begins with the SEQUENCE tag 0x30; anything else is read as text. Empty
		// input goes on as it is, to the CMSSignedData constructor.
		if (data.length > 0 && data[0] != 0x30) {
			// ISO-8859-1 maps each byte to one char, so this never fails. The regex removes armour
			// lines such as -----BEGIN PKCS7-----, and the MIME decoder skips line breaks.
			String text = new String(data, StandardCharsets.ISO_8859_1).replaceAll("-----[^-]*-----", "");
			try {
				der = Base64.getMimeDecoder().decode(text.trim());
			} catch (IllegalArgumentException e) {
				throw new CMSException("Not a CMS SignedData: " + e.getMessage(), e);
			}
		}
		return new CMSSignedData(der);
	}

	private static SignatureWrapper[] buildTree(byte[] data, URI file) throws EngineException {
		SignatureType type = SignatureTypeDetector.detect(data);
		List<SignatureWrapper> signatures = new ArrayList<>();
		try {
			// PKCS7 and S/MIME start with an empty prefix, so signers are named "0", "1" and so
			// on; S/MIME gets its SignedData from Pkcs7Container.
			if (type.isPKCS7()) {
				addCmsSignatures(signatures, readSignedData(data), "", type);
			} else if (type.isSMIME()) {
				addCmsSignatures(signatures, new Pkcs7Container(data).getSignedData(), "", type);
			} else if (type.isPADES()) {
				// A field's first signer is named by the encoded field name and further signers by
				// name/1, name/2: the field "Sig 1" gives Sig+1 and Sig+1/1.
				for (Map.Entry<String, SignatureData> entry : getSignaturesMap(data).entrySet()) {
					String name = URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8);
					w[] signers = entry.getValue().getSignerInfos();
					for (int i = 0; i < signers.length; i++) {
						signatures.add(cmsWrapper(signers[i], i == 0 ? name : name + "/" + i, type, null));
						// The reason comes from the field's signature dictionary and goes on the
						// wrapper just added.
						signatures.get(signatures.size() - 1).setSigningReason(entry.getValue().getReason());
					}
				}
			} else if (type.isXAdES() || type.isEnveloped()) {
				Document document = XmlSignatures.parse(data);
				addXmlSignatures(signatures, document, "", type);
			} else if (type.isASICSCAdES()) {
				Map<String, byte[]> entries = SignatureFileUtils.readEntries(data);
				String dataName = SignatureFileUtils.getDataEntry(entries);
				for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
					if (SignatureFileUtils.isCadesEntry(entry.getKey())) {
						CMSSignedData signedData = dataName == null ? new CMSSignedData(entry.getValue())
								: new CMSSignedData(new CMSProcessableByteArray(entries.get(dataName)),
										entry.getValue());
						addCmsSignatures(signatures, signedData, entry.getKey() + "#", type);
					}
				}
				// On each top-level wrapper the data key becomes the container's data-file name
				// instead of the content-hints name.
				for (SignatureWrapper signature : signatures) {
					signature.getReferenceWrappers().get(0).setDataKey(dataName);
				}
			} else if (type.isASICSXAdES()) {
				for (Map.Entry<String, byte[]> entry : SignatureFileUtils.readEntries(data).entrySet()) {
					if (SignatureFileUtils.isXadesEntry(entry.getKey())) {
						// The entry name is the prefix; xmlWrapper appends "#" and the Id or
						// index.
						addXmlSignatures(signatures, XmlSignatures.parse(entry.getValue()), entry.getKey(), type);
					}
				}
			} else {
				throw new EngineException("Unrecognised signature format");
			}
		} catch (EngineException e) {
			throw e;
		} catch (Exception e) {
			throw new EngineException(e.getMessage(), e);
		}
		// Sources are set once the whole tree is built: the bytes when built from bytes, else only
		// the URI.
		for (SignatureWrapper signature : signatures) {
			setSource(signature, file == null ? data : null, file);
		}
		return signatures.toArray(new SignatureWrapper[0]);
	}

	private static void setSource(SignatureWrapper signature, byte[] buffer, URI file) {
		signature.setSignatureBuffer(buffer);
		signature.setSignatureFile(file);
		// Children share their root's source, so readSource works on any node.
		for (SignatureWrapper child : signature.getChilds()) {
			setSource(child, buffer, file);
		}
	}

	private static void addCmsSignatures(List<SignatureWrapper> signatures, CMSSignedData signedData, String prefix,
			SignatureType type) throws Exception {
		int index = 0;
		for (SignerInformation signer : signedData.getSignerInfos()) {
			// index++ numbers signers in SignerInfos order; the prefix carries the ASiC entry name
			// when there is one.
			signatures.add(cmsWrapper(new w(signer, signedData), prefix + index++, type, null));
		}
	}

	private static SignatureWrapper cmsWrapper(w signer, String element, SignatureType type, SignatureWrapper parent)
			throws Exception {
		SignatureWrapper wrapper = new SignatureWrapper();
		TimeStampToken token = SignerInfoUtils.getSignatureTimeStamp(signer);
		// The generic PKCS7 or SMIME type is refined per signer: a signature time stamp makes it
		// the _T variant. Counter-signers receive the type as refined here.
		if (type.isPKCS7()) {
			type = token != null ? SignatureType.PKCS7_T : SignatureType.PKCS7;
		} else if (type.isSMIME()) {
			type = token != null ? SignatureType.SMIME_T : SignatureType.SMIME;
		}
		wrapper.setSignerInfo(signer);
		wrapper.setSignatureType(type);
		wrapper.setSignatureElement(element);
		// The id is "cms-" followed by the first 16 hex digits of the SHA-256 of the signature
		// value.
		wrapper.setSignatureValueId(CmsNaming.getIdentifier(signer));
		org.mozilla.jss.d.a.a certificate = SignerInfoUtils.getCertificate(signer);
		if (certificate != null) {
			setCertificate(wrapper, certificate.getHolder().getEncoded());
		}
		wrapper.setSigningTime(SignerInfoUtils.getSigningDate(signer));
		if (token != null) {
			wrapper.setSignatureTimeStamp(toTimeStampWrapper(token, null));
		}
		wrapper.getReferenceWrappers().add(ReferenceUtils.wrap(signer));
		wrapper.setParent(parent);
		wrapper.setCounterSignature(parent != null);
		List<SignatureWrapper> childs = new ArrayList<>();
		int index = 0;
		for (SignerInformation counter : signer.getSignerInformation().getCounterSignatures()) {
			// Counter-signers are numbered under this element: 0 has 0/0 and 0/1, and their own
			// counters are 0/0/0 and so on. They share the signer's SignedData.
			childs.add(cmsWrapper(new w(counter, signer.getSignedData()), element + "/" + index++, type, wrapper));
		}
		wrapper.setChilds(childs.toArray(new SignatureWrapper[0]));
		return wrapper;
	}

	private static void addXmlSignatures(List<SignatureWrapper> signatures, Document document, String prefix,
			SignatureType type) throws Exception {
		List<Element> elements = XmlSignatures.getSignatureElements(document);
		// The document counts as enveloped when its first signature is not the root element, or
		// when it holds no signatures.
		boolean enveloped = elements.isEmpty() || elements.get(0) != document.getDocumentElement();
		for (int i = 0; i < elements.size(); i++) {
			signatures.add(xmlWrapper(elements.get(i), prefix, i, type, enveloped, null));
		}
	}

	private static SignatureWrapper xmlWrapper(Element element, String prefix, int index, SignatureType type,
			boolean enveloped, SignatureWrapper parent) throws Exception {
		SignatureWrapper wrapper = new SignatureWrapper();
		SignatureType profile = XmlSignatures.getProfile(element, enveloped);
		// The element's own profile wins only when it is XAdES, or when it is an enveloped
		// top-level signature; ASiC and other cases keep the detected type.
		boolean own = profile.isXAdES() || (parent == null && profile.isEnveloped());
		wrapper.setSignatureType(type.isASIC() || !own ? type : profile);
		String id = element.getAttribute("Id");
		// With prefix "", Id S1 gives #S1, and no Id at index 2 gives #2. A counter-signature's
		// index counts among its parent's counters, and findXmlSignature resolves it through the
		// parent.
		wrapper.setSignatureElement(prefix + "#" + (id.isEmpty() ? Integer.toString(index) : id));
		// When several own SignatureValue elements exist, the last sets the id, which is null when
		// it has no Id.
		for (Element value : XmlSignatures.getOwnDsigElements(element, "SignatureValue")) {
			wrapper.setSignatureValueId(value.hasAttribute("Id") ? value.getAttribute("Id") : null);
		}
		byte[] certificate = XmlSignatures.getSigningCertificate(element);
		if (certificate != null) {
			setCertificate(wrapper, certificate);
		}
		wrapper.setSigningTime(XmlSignatures.getSigningTime(element));
		// For each kind, only the first time stamp that carries an encapsulated token is kept.
		wrapper.setSignatureTimeStamp(readXmlTimeStamp(element, "SignatureTimeStamp"));
		wrapper.setArchiveTimeStamp(readXmlTimeStamp(element, "ArchiveTimeStamp"));
		for (Element reference : XmlSignatures.getReferences(element)) {
			if (!XmlSignatures.isPropertiesReference(reference)) {
				wrapper.getReferenceWrappers().add(ReferenceUtils.wrap(reference));
			}
		}
		wrapper.setParent(parent);
		wrapper.setCounterSignature(parent != null);
		List<Element> counters = XmlSignatures.getCounterSignatures(element);
		SignatureWrapper[] childs = new SignatureWrapper[counters.size()];
		for (int i = 0; i < childs.length; i++) {
			// Counter-signatures get this wrapper's resolved type and the document's enveloped
			// flag.
			childs[i] = xmlWrapper(counters.get(i), prefix, i, wrapper.getSignatureType(), enveloped, wrapper);
		}
		wrapper.setChilds(childs);
		return wrapper;
	}

	private static TimeStampWrapper readXmlTimeStamp(Element signature, String kind) throws Exception {
		for (Element timeStamp : XmlSignatures.getTimeStamps(signature, kind)) {
			byte[] token = XmlSignatures.getEncapsulatedTimeStamp(timeStamp);
			if (token != null) {
				return toTimeStampWrapper(new TimeStampToken(new CMSSignedData(token)),
						timeStamp.hasAttribute("Id") ? timeStamp.getAttribute("Id") : null);
			}
		}
		return null;
	}

	/** @param id the time stamp's id, null for its serial number */
	private static TimeStampWrapper toTimeStampWrapper(TimeStampToken token, String id) throws Exception {
		TimeStampWrapper wrapper = new TimeStampWrapper();
		// Without an Id, as always for CMS, the token's serial number in decimal names the time
		// stamp.
		wrapper.setTimeStampId(id != null ? id : token.getTimeStampInfo().getSerialNumber().toString());
		wrapper.setTimeStampTime(token.getTimeStampInfo().getGenTime());
		// The TSA certificate is looked up among the token's certificates by its signer id; when
		// it is not found, none is set.
		X509CertificateHolder holder = SignerInfoUtils.findCertificate(token.getCertificates(), token.getSID());
		if (holder != null) {
			KeyCertInfo certificate = new KeyCertInfo();
			certificate.setCert(holder.getEncoded());
			wrapper.setTimeStampingCertificate(certificate);
		}
		return wrapper;
	}

	private static void setCertificate(SignatureWrapper wrapper, byte[] der) throws Exception {
		KeyCertInfo certificate = new KeyCertInfo();
		certificate.setCert(der);
		// Stored as DER and graded by qualification.
		certificate.setCertificateType(qualification(new org.mozilla.jss.d.a.a(der)));
		wrapper.setSigningCertificate(certificate);
		wrapper.setCertificateSubject(certificate.getBasicSubject());
	}

	/** A PDF signature cannot be stripped, nor an ASiC-S XAdES signature saved alone. */
	private static EngineException unsupported(SignatureWrapper signature) {
		return new EngineException(MessageManagerLib.getMessage("signature.method.unsupported") + ": "
				+ signature.getSignatureType().getName(), 2999);
	}

	/** The certificate's qualification against the local store's trusted list, as the signature tree shows it. */
	private static SupportedCertificateType qualification(org.mozilla.jss.d.a.a certificate) {
		// The result combines the certificate's own claim with the trusted-list check at the
		// current time. QUALIFIED gives QUALIFIED; NON_QUALIFIED gives QUALIFIED_NON_CONFIRMED
		// when declared, else NONQUALIFIED; any other status gives QUALIFIED_NON_CONFIRMED when
		// declared, else NON_DETERMINED.
		boolean declared = QualificationChecker.declaresQualified(certificate);
		try {
			Settings settings = Settings.getInstance();
			// Without settings no trusted list is consulted and the status is undetermined.
			QualificationStatus status = settings == null ? QualificationStatus.UNDETERMINED
					: QualificationChecker.check(certificate, settings.getLocalStore(), new Date());
			if (status == QualificationStatus.QUALIFIED) {
				return SupportedCertificateType.QUALIFIED;
			}
			if (status == QualificationStatus.NON_QUALIFIED) {
				return declared ? SupportedCertificateType.QUALIFIED_NON_CONFIRMED : SupportedCertificateType.NONQUALIFIED;
			}
		} catch (EngineException e) {
			// an unreadable trusted list leaves the qualification undecided
		}
		return declared ? SupportedCertificateType.QUALIFIED_NON_CONFIRMED : SupportedCertificateType.NON_DETERMINED;
	}

	private static byte[] readSource(SignatureWrapper signature) throws IOException {
		// The buffer, set for trees built from bytes, takes precedence over the file URI.
		if (signature.getSignatureBuffer() != null) {
			return signature.getSignatureBuffer();
		}
		return DataReader.readData(signature.getSignatureFile());
	}

	/** @return the signature's element in the parsed source (the document, or the container's signature file) */
	private static Element findXmlSignature(Document document, SignatureWrapper signature) throws Exception {
		String element = signature.getSignatureElement();
		// The element is split at its last #: META-INF/signatures.xml#S1 gives entry
		// META-INF/signatures.xml and fragment S1. A bare #0 gives an empty name and keeps the
		// given document.
		int hash = element.lastIndexOf('#');
		String name = element.substring(0, hash);
		String fragment = element.substring(hash + 1);
		if (!name.isEmpty()) {
			// The named container entry is re-read and parsed in place of the given document.
			byte[] file = SignatureFileUtils.readEntries(readSource(signature)).get(name);
			document = XmlSignatures.parse(file);
		}
		// The fragment is first matched as an Id among all ds:Signature elements,
		// counter-signatures included.
		NodeList all = document.getElementsByTagNameNS(XmlSignatures.DSIG_NS, "Signature");
		for (int i = 0; i < all.getLength(); i++) {
			if (fragment.equals(((Element) all.item(i)).getAttribute("Id"))) {
				return (Element) all.item(i);
			}
		}
		// Otherwise the fragment is an index: among the top-level signatures, or, for a
		// counter-signature, among its parent's counters, found recursively.
		List<Element> signatures = signature.getParent() == null ? XmlSignatures.getSignatureElements(document)
				: XmlSignatures.getCounterSignatures(findXmlSignature(document, signature.getParent()));
		// A fragment that is neither a matching Id nor a number raises NumberFormatException,
		// which the public callers wrap in an EngineException.
		return signatures.get(Integer.parseInt(fragment));
	}

	/** @return the signature's document without the signature element */
	private static byte[] stripXml(Element signature) throws Exception {
		Document document = signature.getOwnerDocument();
		NodeList all = document.getElementsByTagNameNS(XmlSignatures.DSIG_NS, "Signature");
		// The signature's position among all ds:Signature elements in document order picks the
		// same element in the clone, whose nodes differ from the original's.
		int index = 0;
		while (all.item(index) != signature) {
			index++;
		}
		// The deep clone is edited, so the parsed document that holds the signature element stays
		// intact.
		Document stripped = (Document) document.cloneNode(true);
		Node remove = stripped.getElementsByTagNameNS(XmlSignatures.DSIG_NS, "Signature").item(index);
		remove.getParentNode().removeChild(remove);
		// The original's declared encoding is kept; when none is declared, UTF-8 is used.
		String encoding = document.getXmlEncoding();
		return serialize(stripped, encoding == null ? "UTF-8" : encoding);
	}

	/** @return the content of the ds:Object (or other element) with that Id: Base64-decoded when so encoded */
	private static byte[] readObject(Document document, String id) {
		// The first element of any namespace whose Id attribute matches is used.
		NodeList all = document.getElementsByTagNameNS("*", "*");
		for (int i = 0; i < all.getLength(); i++) {
			Element element = (Element) all.item(i);
			if (id.equals(element.getAttribute("Id"))) {
				String text = element.getTextContent();
				// With the base64 Encoding the text is decoded to bytes, with whitespace trimmed
				// and line breaks skipped; otherwise its UTF-8 bytes are returned.
				if (BASE64_ENCODING.equals(element.getAttribute("Encoding"))) {
					return Base64.getMimeDecoder().decode(text.trim());
				}
				return text.getBytes(StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static byte[] serialize(Document document, String encoding) throws Exception {
		// A default identity transform writes the DOM as it is, with the given encoding.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		transformer.transform(new DOMSource(document), new StreamResult(out));
		return out.toByteArray();
	}
}
