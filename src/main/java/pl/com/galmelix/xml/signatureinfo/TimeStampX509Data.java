package pl.com.galmelix.xml.signatureinfo;

import pl.com.galmelix.xml.types.Base64Binary;
import pl.com.galmelix.xml.types.IssuerName;
import pl.com.galmelix.xml.types.SerialNumber;
import pl.com.galmelix.xml.types.SubjectName;
import pl.com.galmelix.xml.types.ValidityNotAfter;
import pl.com.galmelix.xml.types.ValidityNotBefore;

/** The certificate of a time stamp's authority and its main fields. */
public class TimeStampX509Data {
	private Base64Binary certificate;
	private IssuerName issuerName;
	private SubjectName subjectName;
	private SerialNumber serialNumber;
	private ValidityNotBefore validityNotBefore;
	private ValidityNotAfter validityNotAfter;

	public Base64Binary getCertificate() {
		return certificate;
	}

	public void setCertificate(Base64Binary certificate) {
		this.certificate = certificate;
	}

	public IssuerName getIssuerName() {
		return issuerName;
	}

	public void setIssuerName(IssuerName issuerName) {
		this.issuerName = issuerName;
	}

	public SubjectName getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(SubjectName subjectName) {
		this.subjectName = subjectName;
	}

	public SerialNumber getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(SerialNumber serialNumber) {
		this.serialNumber = serialNumber;
	}

	public ValidityNotBefore getValidityNotBefore() {
		return validityNotBefore;
	}

	public void setValidityNotBefore(ValidityNotBefore validityNotBefore) {
		this.validityNotBefore = validityNotBefore;
	}

	public ValidityNotAfter getValidityNotAfter() {
		return validityNotAfter;
	}

	public void setValidityNotAfter(ValidityNotAfter validityNotAfter) {
		this.validityNotAfter = validityNotAfter;
	}
}
