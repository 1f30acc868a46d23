/*
 * Root element of one signature's verification report, marshalled under the name SignatureReport.
 * Each add overload is picked by its argument's compile-time type and replaces the one field of
 * that type, so a second part of the same kind keeps only the last. Fields stay null until their
 * add runs, and no getters are defined. ContentTimeStampCertificateElement comes from the
 * timestamp subpackage; the other unimported part types are in this package.
 */
package pl.com.galmelix.xml.report;

import javax.xml.bind.annotation.XmlRootElement;

import pl.com.galmelix.xml.report.timestamp.ContentTimeStampCertificateElement;

/** Verification report of one signature; add(...) sets the part of the given kind. */
@XmlRootElement(name = "SignatureReport")
public class SignatureReport {
	private SignerName signerName;
	private ObjectPropertyElement objectProperty;
	private SigningCertificateElement signingCertificate;
	private TimeStampCertificateElement timeStampCertificate;
	private ContentTimeStampCertificateElement contentTimeStampCertificate;
	private SigningTime signingTime;
	private RevocationInfoElement revocationInfo;
	private CommitmentTypeElement commitmentType;
	private WarningList warnings;
	private SigningReason signingReason;
	private VerificationStatus status;
	private ResultInfo resultInfo;
	private PrimaryAttribute primaryAttribute;
	private SecondaryAttribute secondaryAttribute;

	/**
	 * An untyped null argument matches several add overloads and does not compile; a cast selects
	 * the field.
	 */
	public void add(SignerName signerName) {
		this.signerName = signerName;
	}

	public void add(ObjectPropertyElement objectProperty) {
		this.objectProperty = objectProperty;
	}

	public void add(SigningCertificateElement signingCertificate) {
		this.signingCertificate = signingCertificate;
	}

	public void add(TimeStampCertificateElement timeStampCertificate) {
		this.timeStampCertificate = timeStampCertificate;
	}

	public void add(ContentTimeStampCertificateElement contentTimeStampCertificate) {
		this.contentTimeStampCertificate = contentTimeStampCertificate;
	}

	public void add(SigningTime signingTime) {
		this.signingTime = signingTime;
	}

	public void add(RevocationInfoElement revocationInfo) {
		this.revocationInfo = revocationInfo;
	}

	public void add(CommitmentTypeElement commitmentType) {
		this.commitmentType = commitmentType;
	}

	/**
	 * Replaces the whole warning list; warnings are not merged with an earlier one.
	 */
	public void add(WarningList warnings) {
		this.warnings = warnings;
	}

	public void add(SigningReason signingReason) {
		this.signingReason = signingReason;
	}

	public void add(VerificationStatus status) {
		this.status = status;
	}

	public void add(ResultInfo resultInfo) {
		this.resultInfo = resultInfo;
	}

	public void add(PrimaryAttribute primaryAttribute) {
		this.primaryAttribute = primaryAttribute;
	}

	public void add(SecondaryAttribute secondaryAttribute) {
		this.secondaryAttribute = secondaryAttribute;
	}
}
