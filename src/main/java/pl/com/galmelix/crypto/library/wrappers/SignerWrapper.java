/*
 * Base of ReferenceWrapper and DataWrapper, which inherit the certificate and signing date from
 * it. Both fields stay null until set.
 */
package pl.com.galmelix.crypto.library.wrappers;

import java.util.Date;

/** A signer: its certificate and signing time. */
public class SignerWrapper {
	private org.mozilla.jss.d.a.a certificate;
	private Date signingDate;

	public org.mozilla.jss.d.a.a getCertificate() {
		return certificate;
	}

	public void setCertificate(org.mozilla.jss.d.a.a certificate) {
		this.certificate = certificate;
	}

	public Date getSigningDate() {
		return signingDate;
	}

	public void setSigningDate(Date signingDate) {
		this.signingDate = signingDate;
	}
}
