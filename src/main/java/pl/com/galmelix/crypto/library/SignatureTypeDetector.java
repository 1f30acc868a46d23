package pl.com.galmelix.crypto.library;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.mozilla.jss.c.w;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import pl.com.galmelix.crypto.common.utils.SignatureFileUtils;
import pl.com.galmelix.crypto.common.utils.SignatureHelper;
import pl.com.galmelix.pkcs7.Pkcs7Container;
import pl.com.galmelix.signing.SignerInfoUtils;
import pl.com.galmelix.xml.util.XmlSignatures;

/**
 * Tells a signed document's format from its bytes: PDF (PAdES, PAdES-LTV with a DSS dictionary), ZIP with
 * META-INF signatures (ASiC-S with CAdES or XAdES), S/MIME (S/MIME-T when a signer has a signature time
 * stamp), XML with ds:Signature (XAdES form by its properties, or enveloped XML-DSig), CMS SignedData in DER,
 * PEM or Base64 (PKCS#7, PKCS#7-T when a signer has a signature time stamp).
 */
public class SignatureTypeDetector {

	private SignatureTypeDetector() {
	}

	/** @return the format, UNKNOWN when none is recognised */
	public static SignatureType detect(byte[] data) {
		if (data == null || data.length < 4) {
			return SignatureType.UNKNOWN;
		}
		try {
			String start = new String(data, 0, Math.min(data.length, 64), StandardCharsets.ISO_8859_1);
			if (start.startsWith("%PDF")) {
				try (PDDocument document = PDDocument.load(data)) {
					boolean dss = document.getDocumentCatalog().getCOSObject().containsKey(COSName.getPDFName("DSS"));
					return dss ? SignatureType.PAdES_LTV : SignatureType.PAdES;
				}
			}
			if (start.startsWith("PK\u0003\u0004")) {
				return detectAsic(SignatureFileUtils.readEntries(data));
			}
			if (Pkcs7Container.isSmime(data)) {
				CMSSignedData signedData = new Pkcs7Container(data).getSignedData();
				return hasSignatureTimeStamp(signedData) ? SignatureType.SMIME_T : SignatureType.SMIME;
			}
			if (start.replace("\uFEFF", "").replace("\u00EF\u00BB\u00BF", "").trim().startsWith("<")) {
				return detectXml(XmlSignatures.parse(data));
			}
			CMSSignedData signedData = SignatureHelper.readSignedData(data);
			return hasSignatureTimeStamp(signedData) ? SignatureType.PKCS7_T : SignatureType.PKCS7;
		} catch (Exception e) {
			return SignatureType.UNKNOWN;
		}
	}

	private static SignatureType detectAsic(Map<String, byte[]> entries) {
		for (String name : entries.keySet()) {
			if (SignatureFileUtils.isXadesEntry(name)) {
				return SignatureType.ASICS_XADES_BES;
			}
			if (SignatureFileUtils.isCadesEntry(name)) {
				return SignatureType.ASICS_CADES;
			}
		}
		return SignatureType.UNKNOWN;
	}

	private static SignatureType detectXml(Document document) {
		List<Element> signatures = XmlSignatures.getSignatureElements(document);
		if (signatures.isEmpty()) {
			return SignatureType.UNKNOWN;
		}
		boolean enveloped = signatures.get(0) != document.getDocumentElement();
		return XmlSignatures.getProfile(signatures.get(0), enveloped);
	}

	private static boolean hasSignatureTimeStamp(CMSSignedData signedData) throws Exception {
		for (SignerInformation signer : signedData.getSignerInfos()) {
			if (SignerInfoUtils.getSignatureTimeStamp(new w(signer, signedData)) != null) {
				return true;
			}
		}
		return false;
	}
}
