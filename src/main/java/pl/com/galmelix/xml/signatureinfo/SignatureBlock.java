/*
 * Gathers what the export says about one signature. Most members are set once each through
 * setters, while counter-signatures pile up through addCounterSignature. A CounterSignature wraps
 * another SignatureBlock, so blocks can nest to any depth.
 */
package pl.com.galmelix.xml.signatureinfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import pl.com.galmelix.xml.model.SignatureFormat;
import pl.com.galmelix.xml.types.SigningCertificate;
import pl.com.galmelix.xml.types.SigningTime;

/** One signature: what it signs, where it stands, its format, time, time stamps, certificate and counter-signatures. */
public class SignatureBlock {
	/**
	 * The link holds only as long as refId's text equals the id attribute of a SignatureInfo in
	 * the Signatures root; nothing in these classes checks that.
	 */
	private SignatureInfoRef signatureInfoRef;
	private SignatureParent signatureParent;
	private SignatureFormat signatureFormat;
	/**
	 * This is the types package's SigningTime, whose calendar is the element's text.
	 */
	private SigningTime signingTime;
	private SignatureTimeStamps signatureTimeStamps;
	private SigningCertificate signingCertificate;
	/**
	 * Starts empty and grows only through addCounterSignature, in call order; each entry is
	 * written as a counterSignature element.
	 */
	@XmlElement(name = "counterSignature")
	private List<CounterSignature> counterSignatures = new ArrayList<>();

	public void setSignatureInfoRef(SignatureInfoRef signatureInfoRef) {
		this.signatureInfoRef = signatureInfoRef;
	}

	public void setSignatureParent(SignatureParent signatureParent) {
		this.signatureParent = signatureParent;
	}

	public void setSignatureFormat(SignatureFormat signatureFormat) {
		this.signatureFormat = signatureFormat;
	}

	public void setSigningTime(SigningTime signingTime) {
		this.signingTime = signingTime;
	}

	public void setSignatureTimeStamps(SignatureTimeStamps signatureTimeStamps) {
		this.signatureTimeStamps = signatureTimeStamps;
	}

	public void setSigningCertificate(SigningCertificate signingCertificate) {
		this.signingCertificate = signingCertificate;
	}

	public void addCounterSignature(CounterSignature counterSignature) {
		counterSignatures.add(counterSignature);
	}
}
