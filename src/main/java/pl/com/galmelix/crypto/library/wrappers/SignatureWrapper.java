/*
 * Signatures form a tree: each node links up through parent and down through childs, and
 * counterSignature marks a node that countersigns its parent. References have no setter and are
 * added to the list that the getter returns. The setters store what they are given, so the caller
 * must keep parent and child links consistent in both directions.
 */
package pl.com.galmelix.crypto.library.wrappers;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.provider.KeyCertInfo;

/**
 * One signature found in a document (see common.utils.SignatureHelper.getSignatureTree): its format,
 * where it stands (signatureElement: the XML signature's Id, or the CMS signer's index), the Id of
 * its signature value, signer's certificate and subject, signing time, a PDF signature's reason,
 * time stamps, signed data references, the signature's source (signatureBuffer when read from bytes,
 * else signatureFile), its parent and child signatures (counter-signatures) and, for CMS, its SignerInfo.
 */
public class SignatureWrapper {
	private SignatureType signatureType;
	/**
	 * A String in both cases, an XML Id or a CMS signer index, so compare it as text, not as a
	 * number.
	 */
	private String signatureElement;
	private String signatureValueId;
	private KeyCertInfo signingCertificate;
	private String certificateSubject;
	private Date signingTime;
	private String signingReason;
	private TimeStampWrapper signatureTimeStamp;
	private TimeStampWrapper archiveTimeStamp;
	/**
	 * Starts empty and has no setter; callers add references through getReferenceWrappers, which
	 * returns this list itself, so additions show here.
	 */
	private List<ReferenceWrapper> referenceWrappers = new ArrayList<>();
	private byte[] signatureBuffer;
	private URI signatureFile;
	/**
	 * Null for a top-level signature. setParent does not add this node to the parent's childs, so
	 * link both sides.
	 */
	private SignatureWrapper parent;
	private boolean counterSignature;
	/**
	 * Starts as an empty array, not null, so loops over getChilds need no null check unless
	 * setChilds was given null.
	 */
	private SignatureWrapper[] childs = new SignatureWrapper[0];
	private org.mozilla.jss.c.w signerInfo;

	public SignatureType getSignatureType() {
		return signatureType;
	}

	public void setSignatureType(SignatureType signatureType) {
		this.signatureType = signatureType;
	}

	public String getSignatureElement() {
		return signatureElement;
	}

	public void setSignatureElement(String signatureElement) {
		this.signatureElement = signatureElement;
	}

	public String getSignatureValueId() {
		return signatureValueId;
	}

	public void setSignatureValueId(String signatureValueId) {
		this.signatureValueId = signatureValueId;
	}

	public KeyCertInfo getSigningCertificate() {
		return signingCertificate;
	}

	public void setSigningCertificate(KeyCertInfo signingCertificate) {
		this.signingCertificate = signingCertificate;
	}

	public String getCertificateSubject() {
		return certificateSubject;
	}

	public void setCertificateSubject(String certificateSubject) {
		this.certificateSubject = certificateSubject;
	}

	public Date getSigningTime() {
		return signingTime;
	}

	public void setSigningTime(Date signingTime) {
		this.signingTime = signingTime;
	}

	public String getSigningReason() {
		return signingReason;
	}

	public void setSigningReason(String signingReason) {
		this.signingReason = signingReason;
	}

	public TimeStampWrapper getSignatureTimeStamp() {
		return signatureTimeStamp;
	}

	public void setSignatureTimeStamp(TimeStampWrapper signatureTimeStamp) {
		this.signatureTimeStamp = signatureTimeStamp;
	}

	public TimeStampWrapper getArchiveTimeStamp() {
		return archiveTimeStamp;
	}

	public void setArchiveTimeStamp(TimeStampWrapper archiveTimeStamp) {
		this.archiveTimeStamp = archiveTimeStamp;
	}

	public List<ReferenceWrapper> getReferenceWrappers() {
		return referenceWrappers;
	}

	public byte[] getSignatureBuffer() {
		return signatureBuffer;
	}

	public void setSignatureBuffer(byte[] signatureBuffer) {
		this.signatureBuffer = signatureBuffer;
	}

	public URI getSignatureFile() {
		return signatureFile;
	}

	public void setSignatureFile(URI signatureFile) {
		this.signatureFile = signatureFile;
	}

	public SignatureWrapper getParent() {
		return parent;
	}

	public void setParent(SignatureWrapper parent) {
		this.parent = parent;
	}

	public boolean isCounterSignature() {
		return counterSignature;
	}

	public void setCounterSignature(boolean counterSignature) {
		this.counterSignature = counterSignature;
	}

	/**
	 * Returns the stored array itself, so changing its elements changes the tree.
	 */
	public SignatureWrapper[] getChilds() {
		return childs;
	}

	/**
	 * Replaces all children with the array as given. Each child's setParent must be called
	 * separately to link back.
	 */
	public void setChilds(SignatureWrapper[] childs) {
		this.childs = childs;
	}

	public org.mozilla.jss.c.w getSignerInfo() {
		return signerInfo;
	}

	public void setSignerInfo(org.mozilla.jss.c.w signerInfo) {
		this.signerInfo = signerInfo;
	}
}
