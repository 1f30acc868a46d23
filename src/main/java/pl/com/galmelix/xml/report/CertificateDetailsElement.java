/*
 * Report holder filled only through setters, with no getters defined; each field stays null until
 * its setter runs, and a later call replaces it.
 */
package pl.com.galmelix.xml.report;

/** A certificate in a verification report: its qualification, description, names, serial number and validity. */
public class CertificateDetailsElement {
	/**
	 * Kept as a plain string, while every other part is a wrapper element type.
	 */
	private String qualification;
	private CertificateDescription description;
	private SubjectElement subject;
	private IssuerElement issuer;
	private SerialNumberElement serialNumber;
	private ValidFromElement validFrom;
	private ValidToElement validTo;

	public void setQualification(String qualification) {
		this.qualification = qualification;
	}

	public void setDescription(CertificateDescription description) {
		this.description = description;
	}

	public void setSubject(SubjectElement subject) {
		this.subject = subject;
	}

	public void setIssuer(IssuerElement issuer) {
		this.issuer = issuer;
	}

	public void setSerialNumber(SerialNumberElement serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setValidFrom(ValidFromElement validFrom) {
		this.validFrom = validFrom;
	}

	public void setValidTo(ValidToElement validTo) {
		this.validTo = validTo;
	}
}
