package pl.com.galmelix.xml.model;

import java.net.URI;

import javax.xml.bind.annotation.XmlAttribute;

/** A signer reference of a verified signature: the signer's certificate, alias and signing time. */
public class Reference {
	@XmlAttribute
	private String alias;
	private CertificateElement certificate;
	private SigningTimeElement signingTime;

	/** @param alias the signer's alias, or null when it is not known */
	public void setAlias(URI alias) {
		this.alias = alias == null ? null : alias.toString();
	}

	public void setCertificate(CertificateElement certificate) {
		this.certificate = certificate;
	}

	public SigningTimeElement getSigningTime() {
		return signingTime;
	}

	public void setSigningTime(SigningTimeElement signingTime) {
		this.signingTime = signingTime;
	}
}
