package pl.com.galmelix.xml.model;

import java.io.ByteArrayOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlRootElement;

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
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Marshaller marshaller = JAXBContext.newInstance(CertKeyInfo.class).createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_ENCODING, encoding);
		marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
		out.writeBytes(prefix.getBytes(java.nio.charset.Charset.forName(encoding)));
		marshaller.marshal(this, out);
		return out.toByteArray();
	}
}
