package pl.com.galmelix.crypto.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSTypedData;
import org.mozilla.jss.c.w;

import pl.com.galmelix.crypto.library.wrappers.DataWrapper;
import pl.com.galmelix.signing.SignerInfoUtils;
import pl.com.galmelix.xml.signature.SignatureDocument;

/** The data signatures sign: the content of a CMS signer, the referenced files of an XML signature. */
public class SignatureDataUtils {

	private SignatureDataUtils() {
	}

	/** @return the CMS content's one reference: its content-hints name, "" when it has none */
	public static String[] getContentReferences(w signerInfo) {
		String name = SignerInfoUtils.getContentName(signerInfo);
		// The array always holds exactly one element, so callers can take [0] without checking the
		// length.
		return new String[] { name == null ? "" : name };
	}

	/** @return the CMS content (inside the CMS, or given with it when read), null when not known */
	public static byte[] getContentData(w signerInfo, String reference) throws IOException, CMSException {
		CMSSignedData signedData = signerInfo.getSignedData();
		// Detached content is not inside the SignedData, so getSignedContent gives null and this
		// method returns null.
		CMSTypedData content = signedData == null ? null : signedData.getSignedContent();
		if (content == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		content.write(out);
		return out.toByteArray();
	}

	public static DataWrapper wrap(byte[] data) {
		DataWrapper wrapper = new DataWrapper();
		wrapper.setData(data);
		return wrapper;
	}

	/** @return URIs of the XML signature's data references */
	public static String[] getSignedReferences(SignatureDocument document) {
		return ReferenceUtils.getReferenceUris(document.getSignature());
	}

	/**
	 * @return the file a reference names, read from the signature's container; null for a reference into the
	 *         XML document itself (no URI, "" or "#...") or to a file the container does not hold
	 */
	public static byte[] getSignedData(SignatureDocument document, String reference) throws IOException {
		// References into the XML document itself are not container files, so the container is not
		// read for them.
		if (reference == null || reference.isEmpty() || reference.startsWith("#")) {
			return null;
		}
		Map<String, byte[]> entries = SignatureFileUtils
				.readEntries(SignatureFileUtils.readContainer(document.getPath()));
		// '+' is escaped first so that URLDecoder keeps it as a plus and does not turn it into a
		// space: "a+b%20c.xml" decodes to "a+b c.xml".
		return entries.get(URLDecoder.decode(reference.replace("+", "%2B"), StandardCharsets.UTF_8));
	}
}
