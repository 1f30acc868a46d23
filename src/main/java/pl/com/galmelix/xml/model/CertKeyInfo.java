package pl.com.galmelix.xml.model;


import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlRootElement;

import pl.com.galmelix.xml.XmlStreams;

/** Description of a certificate: issuer, subject, serial number and key usage. */
@XmlRootElement
public class CertKeyInfo {
	private IssuerItem issuer;
	private SubjectItem subject;
	private SerialInfo serial;
	private KeyUsageItem keyUsage;

	public void setIssuer(IssuerItem issuer) {
		this.issuer = issuer;
	}

	public void setSubject(SubjectItem subject) {
		this.subject = subject;
	}

	public void setSerial(SerialInfo serial) {
		this.serial = serial;
	}

	public void setKeyUsage(KeyUsageItem keyUsage) {
		this.keyUsage = keyUsage;
	}

	/** The XML of this description, after the given prefix, in the given encoding. */
	public byte[] toBytes(String prefix, String encoding) throws JAXBException {
		return XmlStreams.marshal(this, prefix, encoding, true);
	}
}
