/*
 * Gathers what verification found about one signature into an object that JAXB writes as the root
 * element SignedProperties. Each field has its own setter, which can be called in any order, and
 * nothing in the class reads the fields back or checks that they agree with each other. A setter
 * keeps the object it is given without copying it, so later changes to that object still show when
 * it is written, and passing null clears the field.
 */
package pl.com.galmelix.xml.report;

import javax.xml.bind.annotation.XmlRootElement;

import pl.com.galmelix.xml.model.ResultStatus;
import pl.com.galmelix.xml.model.SigningTimeElement;
import pl.com.galmelix.xml.model.TimeStampTimeElement;
import pl.com.galmelix.xml.report.timestamp.ContentTimeStampCertificateElement;

/** Properties of a verified signature: the signing properties, certificates, times, status and attributes. */
@XmlRootElement(name = "SignedProperties")
public class SignedPropertiesElement {
	private PropertiesXml propertiesXml;
	private DetailsElement details;
	private CommitmentTypeElement commitmentType;
	private SigningCertificateElement signingCertificate;
	private TimeStampCertificateElement timeStampCertificate;
	private TimeStampTimeElement timeStampTime;
	/**
	 * The type is SigningReasonElement; the look-alike SigningReason in this package is a separate
	 * class and cannot be passed here.
	 */
	private SigningReasonElement signingReason;
	private ContentTimeStampCertificateElement contentTimeStampCertificate;
	/**
	 * Takes the model package's SigningTimeElement, not this package's SigningTime or the types
	 * package's SigningTime, which carry the same idea under different types.
	 */
	private SigningTimeElement signingTime;
	private RevocationInfoElement revocationInfo;
	private ResultStatus status;
	private FaultInfo fault;
	private AttributeElement attribute;
	private SupplementaryAttributeElement supplementaryAttribute;
	/**
	 * This is the only field that leads into the tsl package: TslInfoElement wraps one TslEntry,
	 * which holds the scheme and provider data.
	 */
	private TslInfoElement tslInfo;

	public void setPropertiesXml(PropertiesXml propertiesXml) {
		this.propertiesXml = propertiesXml;
	}

	public void setDetails(DetailsElement details) {
		this.details = details;
	}

	public void setCommitmentType(CommitmentTypeElement commitmentType) {
		this.commitmentType = commitmentType;
	}

	public void setSigningCertificate(SigningCertificateElement signingCertificate) {
		this.signingCertificate = signingCertificate;
	}

	public void setTimeStampCertificate(TimeStampCertificateElement timeStampCertificate) {
		this.timeStampCertificate = timeStampCertificate;
	}

	public void setTimeStampTime(TimeStampTimeElement timeStampTime) {
		this.timeStampTime = timeStampTime;
	}

	public void setSigningReason(SigningReasonElement signingReason) {
		this.signingReason = signingReason;
	}

	public void setContentTimeStampCertificate(ContentTimeStampCertificateElement contentTimeStampCertificate) {
		this.contentTimeStampCertificate = contentTimeStampCertificate;
	}

	public void setSigningTime(SigningTimeElement signingTime) {
		this.signingTime = signingTime;
	}

	public void setRevocationInfo(RevocationInfoElement revocationInfo) {
		this.revocationInfo = revocationInfo;
	}

	public void setStatus(ResultStatus status) {
		this.status = status;
	}

	public void setFault(FaultInfo fault) {
		this.fault = fault;
	}

	public void setAttribute(AttributeElement attribute) {
		this.attribute = attribute;
	}

	public void setSupplementaryAttribute(SupplementaryAttributeElement supplementaryAttribute) {
		this.supplementaryAttribute = supplementaryAttribute;
	}

	public void setTslInfo(TslInfoElement tslInfo) {
		this.tslInfo = tslInfo;
	}
}
