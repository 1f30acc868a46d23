/*
 * Reads the generation time of a time stamp that belongs to a named signature field, from a PDF
 * held as bytes. Each call loads the document again and closes it when done. A document time stamp
 * gives its own time; any other signature gives the time of its first signer that carries a
 * signature time stamp.
 */
package pl.com.galmelix.crypto.common.utils;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampToken;

import pl.com.galmelix.signing.SignerInfoUtils;

/** Times of the time stamps of a PDF's signatures. */
public class TimeStampReader {

	private final byte[] pdf;

	public TimeStampReader(byte[] pdf) {
		this.pdf = pdf;
	}

	/**
	 * @param name the signature field's name, plain or URL-encoded
	 * @return time of the field's document time stamp, or of its signature's time stamp; null when there is none
	 */
	public Date getTimeStampDate(String name) throws IOException {
		// Each field's fully qualified name is compared with both the given name and its
		// URL-decoded form, so "Sig%201" finds a field named "Sig 1" and a plain name still
		// matches as given.
		String decoded = URLDecoder.decode(name, StandardCharsets.UTF_8);
		try (PDDocument document = PDDocument.load(pdf)) {
			for (PDSignatureField field : document.getSignatureFields()) {
				PDSignature signature = field.getSignature();
				String fieldName = field.getFullyQualifiedName();
				if (signature == null || !(name.equals(fieldName) || decoded.equals(fieldName))) {
					continue;
				}
				byte[] contents = signature.getContents(pdf);
				// For a document time stamp, the Contents bytes are the time-stamp token itself,
				// so its generation time is returned directly.
				if (SignatureHelper.DOCUMENT_TIME_STAMP.equals(signature.getSubFilter())) {
					return new TimeStampToken(new CMSSignedData(contents)).getTimeStampInfo().getGenTime();
				}
				CMSSignedData signedData = new CMSSignedData(contents);
				for (SignerInformation signer : signedData.getSignerInfos()) {
					TimeStampToken token = SignerInfoUtils
							.getSignatureTimeStamp(new org.mozilla.jss.c.w(signer, signedData));
					if (token != null) {
						return token.getTimeStampInfo().getGenTime();
					}
				}
			}
		} catch (CMSException | TSPException e) {
			// CMS and TSP parsing failures are wrapped so the method declares only IOException.
			throw new IOException(e.getMessage(), e);
		}
		// Reached when no signed field matches or no matching signer carries a signature time
		// stamp.
		return null;
	}
}
