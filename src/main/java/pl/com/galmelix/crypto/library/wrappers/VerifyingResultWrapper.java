/*
 * Collects the outcome of one verification as a tree: timeStampingWrapper and
 * contentTimeStampingWrapper are nested results of the same type, each with its own result code,
 * path and warnings. The verifier fills it through setters, and warnings are appended to the list
 * that the getter returns. certPath pairs each certificate with its trusted-list lookup.
 */
package pl.com.galmelix.crypto.library.wrappers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.com.galmelix.crypto.library.CommitmentType;
import pl.com.galmelix.localstore.LocalStore;
import pl.com.galmelix.xml.report.RevocationInfoElement;

/**
 * Result of verifying one signature (or time stamp): result 0 valid, 1 invalid, 2 undecided;
 * the signer's certificate, its certification path, time stamps, revocation information,
 * warnings and attributes. failCode is -1 when no detail code is known.
 */
public class VerifyingResultWrapper {
	/**
	 * The default 0 means valid, so a result that was never set reads as valid; set it before
	 * handing the wrapper out.
	 */
	private int result;
	private org.mozilla.jss.d.a.a signingCertificate;
	/**
	 * Null until set. A nested result can hold nested results of its own, so walk it recursively.
	 */
	private VerifyingResultWrapper timeStampingWrapper;
	private VerifyingResultWrapper contentTimeStampingWrapper;
	private Date time;
	private RevocationInfoElement revocationInfo;
	private CommitmentType commitmentType;
	/**
	 * Starts empty and has no setter; warnings are added to the list that getWarningsList returns,
	 * so the result code alone does not tell whether any warnings exist.
	 */
	private List<String> warningsList = new ArrayList<>();
	private String signingReason;
	/**
	 * Null until set, unlike warningsList, so check it before iterating.
	 */
	private Attribute[] attributes;
	/**
	 * Null until set; each entry pairs a certificate with its trusted-list details, if any.
	 */
	private CertificateInfoWrapper[] certPath;
	private LocalStore verifyingLocalStore;
	private String failureMessage;
	/**
	 * Starts at -1, so a result with no detail code differs from any real code; setFailCode(-1)
	 * brings back that state.
	 */
	private int failCode = -1;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public org.mozilla.jss.d.a.a getSigningCertificate() {
		return signingCertificate;
	}

	public void setSigningCertificate(org.mozilla.jss.d.a.a signingCertificate) {
		this.signingCertificate = signingCertificate;
	}

	public VerifyingResultWrapper getTimeStampingWrapper() {
		return timeStampingWrapper;
	}

	public void setTimeStampingWrapper(VerifyingResultWrapper timeStampingWrapper) {
		this.timeStampingWrapper = timeStampingWrapper;
	}

	public VerifyingResultWrapper getContentTimeStampingWrapper() {
		return contentTimeStampingWrapper;
	}

	public void setContentTimeStampingWrapper(VerifyingResultWrapper contentTimeStampingWrapper) {
		this.contentTimeStampingWrapper = contentTimeStampingWrapper;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public RevocationInfoElement getRevocationInfo() {
		return revocationInfo;
	}

	public void setRevocationInfo(RevocationInfoElement revocationInfo) {
		this.revocationInfo = revocationInfo;
	}

	public CommitmentType getCommitmentType() {
		return commitmentType;
	}

	public void setCommitmentType(CommitmentType commitmentType) {
		this.commitmentType = commitmentType;
	}

	public List<String> getWarningsList() {
		return warningsList;
	}

	public String getSigningReason() {
		return signingReason;
	}

	public void setSigningReason(String signingReason) {
		this.signingReason = signingReason;
	}

	public Attribute[] getAttributes() {
		return attributes;
	}

	public void setAttributes(Attribute[] attributes) {
		this.attributes = attributes;
	}

	public CertificateInfoWrapper[] getCertPath() {
		return certPath;
	}

	public void setCertPath(CertificateInfoWrapper[] certPath) {
		this.certPath = certPath;
	}

	public LocalStore getVerifyingLocalStore() {
		return verifyingLocalStore;
	}

	public void setVerifyingLocalStore(LocalStore verifyingLocalStore) {
		this.verifyingLocalStore = verifyingLocalStore;
	}

	public String getFailureMessage() {
		return failureMessage;
	}

	public void setFailureMessage(String failureMessage) {
		this.failureMessage = failureMessage;
	}

	public int getFailCode() {
		return failCode;
	}

	public void setFailCode(int failCode) {
		this.failCode = failCode;
	}

	/** A signed attribute of the signer (e.g. role, attribute certificate): name and value. */
	public static class Attribute {
		private final String name;
		private final String value;

		/**
		 * Stores name and value as given, null included; both are final, so an Attribute cannot
		 * change once built.
		 */
		public Attribute(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}
}
