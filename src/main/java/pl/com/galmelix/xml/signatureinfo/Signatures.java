package pl.com.galmelix.xml.signatureinfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import pl.com.galmelix.xml.XmlStreams;

/** Root of the signature-info export: the signatures and the data they sign. */
@XmlRootElement(name = "Signatures")
public class Signatures {
	@XmlElement(name = "signature")
	private List<SignatureBlock> signatures = new ArrayList<>();
	@XmlElement(name = "signatureInfo")
	private List<SignatureInfo> signatureInfos = new ArrayList<>();

	public void setSignatures(List<SignatureBlock> signatures) {
		this.signatures = signatures;
	}

	public void setSignatureInfos(List<SignatureInfo> signatureInfos) {
		this.signatureInfos = signatureInfos;
	}

	/**
	 * Writes this document as XML.
	 *
	 * @param prefix text written before the document (may be empty)
	 * @param encoding character encoding of the bytes, e.g. UTF-8
	 */
	public byte[] marshal(String prefix, String encoding) throws JAXBException {
		return XmlStreams.marshal(this, prefix, encoding, false);
	}
}
