/*
 * Holds one signer certificate: its encoded bytes through Base64Binary, and the fields read from
 * it as separate values. Nothing here derives those fields from the bytes or checks that they
 * match; each setter stores what the caller built.
 */
package pl.com.galmelix.xml.types;

/** A signer's certificate and its main fields. */
public class SigningCertificate {
	private Base64Binary certificate;
	private IssuerName issuerName;
	private SubjectName subjectName;
	private SerialNumber serialNumber;
	private ValidityNotBefore validityNotBefore;
	private ValidityNotAfter validityNotAfter;

	public void setCertificate(Base64Binary certificate) {
		this.certificate = certificate;
	}

	public void setIssuerName(IssuerName issuerName) {
		this.issuerName = issuerName;
	}

	public void setSubjectName(SubjectName subjectName) {
		this.subjectName = subjectName;
	}

	public void setSerialNumber(SerialNumber serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setValidityNotBefore(ValidityNotBefore validityNotBefore) {
		this.validityNotBefore = validityNotBefore;
	}

	public void setValidityNotAfter(ValidityNotAfter validityNotAfter) {
		this.validityNotAfter = validityNotAfter;
	}
}
