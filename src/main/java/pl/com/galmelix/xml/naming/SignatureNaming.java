package pl.com.galmelix.xml.naming;

import pl.com.galmelix.xml.signature.SignatureDocument;
import pl.com.galmelix.xml.util.XmlSignatures;

/** Names of XML signatures read from signature files. */
public class SignatureNaming {

	private SignatureNaming() {
	}

	/** @return the signature's Id ("" when it has none) */
	public static String getIdentifier(SignatureDocument document) {
		return document.getSignature().getId();
	}

	/** @return a file name ending for the signature alone, see XmlSignatures.getFileName */
	public static String getFileName(SignatureDocument document) {
		return XmlSignatures.getFileName(document.getSignature());
	}
}
