/*
 * Holds the parts of one XML signing task for an entry in a Swing tree: which signature operation
 * it carries, where its input element comes from, digest, transform, document and wrapper data,
 * and send and receive transports. Each slot is a plain reference in which null means absent. The
 * has-methods test for null, and the composite getters return the first slot that is present, in a
 * fixed order. Paired setters fill related slots together, and the three operation setters share
 * one signer slot. A static processor array is shared by all nodes.
 */
package pl.com.galmelix.crypto.library.helper;

import javax.swing.tree.DefaultMutableTreeNode;

import pl.com.galmelix.crypto.library.TaskProcessor;
import pl.com.galmelix.crypto.library.wrappers.SignatureWrapper;
import pl.com.galmelix.transport.TransportInfo;
import pl.com.galmelix.xml.model.CertificateRef;
import pl.com.galmelix.xml.model.KeyInfoBase;
import pl.com.galmelix.xml.model.ReferenceGroup;
import pl.com.galmelix.xml.model.ReferenceEntry;
import pl.com.galmelix.xml.model.SignedDataElement;
import pl.com.galmelix.xml.model.SignedDataItem;
import pl.com.galmelix.xml.model.SignedInfo;
import pl.com.galmelix.xml.model.ReferenceItem;
import pl.com.galmelix.xml.model.ObjectProperty;
import pl.com.galmelix.xml.model.SignerInfo;
import pl.com.galmelix.xml.model.ObjectGroup;
import pl.com.galmelix.xml.model.ObjectItem;
import pl.com.galmelix.xml.model.encryption.TimeRef;
import pl.com.galmelix.xml.model.tree.ElementNode;
import pl.com.galmelix.xml.model.tree.ElementEntry;
import pl.com.galmelix.xml.model.tree.ElementRef;
import pl.com.galmelix.xml.model.tree.ElementGroup;
import pl.com.galmelix.xml.model.keyinfo.ValueRef;

/**
 * Element "aktywnej" listy zadań wczytanych/tworzonych przez program
 */
public class TaskListTreeNode extends DefaultMutableTreeNode {
	
	private static final long serialVersionUID = 3692383156190328219L;

	/**
	 * Sign, parallel and counter operations are separate slots. Several can be set at once, and
	 * getKeyInfo decides which one counts.
	 */
	private CertificateRef signOperation = null;
	/**
	 * Shared by all three operation kinds; whichever operation setter runs last decides its value.
	 */
	private SignerInfo signer = null;
	private TimeRef parallelOperation = null;
	private ValueRef counterOperation = null;
	private ObjectItem transformInfo = null;
	private ObjectGroup digestInfo = null;
	private ObjectProperty extraInfo = null;
	/**
	 * Shared by the leaf and node sources; setRootAndLeaf and setRootAndNode both overwrite it.
	 */
	private ElementGroup rootInfo = null;
	private ElementEntry nodeInfo = null;
	private ElementRef leafInfo = null;
	private SignedDataItem docInfo = null;
	private SignedDataElement[] entries = null; 
	private SignedInfo wrapperInfo = null;
	private ReferenceItem wrapperExtra = null;
	private ReferenceGroup contextInfo = null;
	private ReferenceEntry contextExtra = null;
	private SignatureWrapper signatureWrapper = null;
	
	/**
	 * Both flags start false, so a new node is neither locked nor enabled until set.
	 */
	private boolean locked = false;
	private boolean enabled = false;
	/**
	 * Cleared every time setLocked runs.
	 */
	private TransportInfo sendTransport = null;
	private TransportInfo receiveTransport = null;
	private String label = null;
	
	/**
	 * Static, so every node in every tree sees the same array.
	 */
	private static TaskProcessor[] processors;
	
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return true jeśli węzeł zawiera operację kontrasygnaty
	 */
	public boolean hasCounterOperation() {
		return counterOperation != null;
	}

	/**
	 * @return true jeśli węzeł zawiera operację podpisu równoległego
	 */
	public boolean hasParallelOperation() {
		return parallelOperation != null;
	}

	/**
	 * Podaj dane klucza (pierwsze od góry dane jakie są zapisane w węźle)
	 * 
	 * @return null jeśli nie ma..
	 */
	public KeyInfoBase getKeyInfo() {
		// Checks sign, then parallel, then counter. For example, a node holding both a sign
		// operation and a counter operation reports the sign operation. Returns null only when
		// hasAnyKeyInfo is false.
		if (hasSignOperation()) return getSignOperation();
		return hasParallelOperation() ? getParallelOperation() : (hasCounterOperation() ? getCounterOperation() : null);
	}

	/**
	 * Czy węzeł zawiera informację o kluczu
	 * 
     * @return true jeśli ma jakąkolwiek informację o kluczu
	 */
	public boolean hasAnyKeyInfo() {
		// Tests the same three slots as getKeyInfo, so it is true exactly when getKeyInfo returns
		// non-null.
		return hasSignOperation() || hasParallelOperation() || hasCounterOperation();
	}
	
	/**
	 * Czy węzeł zgłasza zapotrzebowanie na źródło informacji
	 *  
	 * @return true jeśli jest "węzeł" lub ew. jest "liść"
	 */
	public boolean hasNodeOrLeaf() {
		// True exactly when getNodeSource returns non-null.
		return hasNodeInfo() || hasLeafInfo(); 
	}

	public boolean hasSignOperation() {
		return signOperation != null;
	}
	
	public boolean hasDigestInfo() {
		return digestInfo != null;
	}
	
	/**
	 * 
	 * @return true jeśli jest zdefiniowane zapotrzebowanie na "Węzeł"
	 */
	public boolean hasNodeInfo() {
		return nodeInfo != null;
	}
	
	/**
	 * 
	 * @return true jeśli jest zdefiniowane zapotrzebowanie na "liść"
	 */
	public boolean hasLeafInfo() {
		return leafInfo != null;
	}

	public boolean hasDocInfo() {
		return docInfo != null;
	}
	
	public boolean hasWrapperInfo() {
		return wrapperInfo != null;
	}

	public boolean hasContextInfo() {
		return contextInfo != null;
	}

	/**
	 * @return null jeśli nie ma
	 */
	public ElementNode getNodeSource() {
		// Leaf wins over node: if both leafInfo and nodeInfo are set, the leaf is returned.
		return hasLeafInfo() ? getLeafInfo() : (hasNodeInfo() ? getNodeInfo() : null);
	}

	public boolean hasExtraInfo() {
		return extraInfo != null;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
		// Any call, even one that keeps the same value, drops both transports, so transports must
		// be set after locking, not before.
		sendTransport = null;
		receiveTransport = null;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public TaskListTreeNode() {
		super();
	}

	/**
	 * allowsChildren is passed to DefaultMutableTreeNode; with false, adding children to this node
	 * throws there.
	 */
	public TaskListTreeNode(Object userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
	}

	public TaskListTreeNode(Object userObject) {
		super(userObject);
	}

	/**
	 * Unlike setTransformInfo(ObjectGroup, ObjectItem), this also overwrites extraInfo, even with
	 * null.
	 */
	public void setTransformAndExtra(ObjectGroup digestInfo, ObjectItem transformInfo, ObjectProperty extra) {
		this.transformInfo = transformInfo;
		this.digestInfo = digestInfo;
		this.extraInfo = extra;
	}

	public void setContextInfo(ReferenceGroup contextInfo, ReferenceEntry contextExtra) {
		this.contextInfo = contextInfo;
		this.contextExtra = contextExtra;
	}
	
	public void setWrapperInfo(SignedInfo wrapperInfo, ReferenceItem wrapperExtra) {
		this.wrapperInfo = wrapperInfo;
		this.wrapperExtra = wrapperExtra;
	}
	
	public void setDocInfo(SignedDataItem docInfo, SignedDataElement[] entries) {
		this.docInfo = docInfo;
		// Stored as given, so later changes to the caller's array show through this node.
		this.entries = entries;
	}
	
	public void setParallelOperation(SignerInfo signer, TimeRef parallelOperation) {
		this.parallelOperation = parallelOperation;
		// Also replaces the signer, so calling this after setSignOperation changes what getSigner
		// returns for the sign operation.
		this.signer = signer;
	}
	
	public void setCounterOperation(SignerInfo signer, ValueRef counterOperation) {
		this.counterOperation = counterOperation;
		this.signer = signer;
	}
	
	public void setSignOperation(SignerInfo signer, CertificateRef signOperation) {
		this.signOperation = signOperation;
		this.signer = signer;
	}

	public void setTransformInfo(ObjectGroup digestInfo, ObjectItem transformInfo) {
		// Leaves extraInfo as it was.
		this.transformInfo = transformInfo;
		this.digestInfo = digestInfo;
	}

	public SignerInfo getSigner() {
		return signer;
	}

	public void setSigner(SignerInfo signer) {
		this.signer = signer;
	}

	public CertificateRef getSignOperation() {
		return signOperation;
	}

	public void setSignOperation(CertificateRef signOperation) {
		// Unlike the two-argument overload, this leaves signer unchanged.
		this.signOperation = signOperation;
	}

	public void setRootAndLeaf(ElementGroup rootInfo, ElementRef leafInfo) {
		// Does not clear nodeInfo. If node info was set earlier, both slots are present, and
		// getNodeSource returns this leaf.
		this.leafInfo = leafInfo;
		this.rootInfo = rootInfo;
	}
	
	public void setRootAndNode(ElementGroup rootInfo, ElementEntry nodeInfo) {
		this.nodeInfo = nodeInfo;
		this.rootInfo = rootInfo;
	}

	public ObjectProperty getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(ObjectProperty extraInfo) {
		this.extraInfo = extraInfo;
	}

	public ObjectGroup getDigestInfo() {
		return digestInfo;
	}

	public void setDigestInfo(ObjectGroup digestInfo) {
		this.digestInfo = digestInfo;
	}

	public ObjectItem getTransformInfo() {
		return transformInfo;
	}

	public void setTransformInfo(ObjectItem transformInfo) {
		this.transformInfo = transformInfo;
	}

	public SignatureWrapper getSignatureWrapper() {
		return signatureWrapper;
	}

	public void setSignatureWrapper(SignatureWrapper signatureWrapper) {
		this.signatureWrapper = signatureWrapper;
	}

	public TransportInfo getSendTransport() {
		return sendTransport;
	}

	public void setSendTransport(TransportInfo sendTransport) {
		this.sendTransport = sendTransport;
	}

	public TransportInfo getReceiveTransport() {
		return receiveTransport;
	}

	public void setReceiveTransport(TransportInfo receiveTransport) {
		this.receiveTransport = receiveTransport;
	}

	public TimeRef getParallelOperation() {
		return parallelOperation;
	}

	public ValueRef getCounterOperation() {
		return counterOperation;
	}

	public ElementEntry getNodeInfo() {
		return nodeInfo;
	}
	
	public void setNodeInfo(ElementEntry nodeInfo) {
		this.nodeInfo = nodeInfo;
	}
	
	public ElementRef getLeafInfo() {
		return leafInfo;
	}

	public void setLeafInfo(ElementRef leafInfo) {
		this.leafInfo = leafInfo;
	}
	
	public ElementGroup getRootInfo() {
		return rootInfo;
	}

	public void setRootInfo(ElementGroup rootInfo) {
		this.rootInfo = rootInfo;
	}
	
	public SignedDataItem getDocInfo() {
		return docInfo;
	}
	
	public SignedInfo getWrapperInfo() {
		return wrapperInfo;
	}

	public ReferenceItem getWrapperExtra() {
		return wrapperExtra;
	}

	public ReferenceGroup getContextInfo() {
		return contextInfo;
	}

	public ReferenceEntry getContextExtra() {
		return contextExtra;
	}

	public static void setProcessors(TaskProcessor[] processors) {
		TaskListTreeNode.processors = processors;
	}

	public static TaskProcessor[] getProcessors() {
		return processors;
	}
	
	static {
		// When this block runs, processors is still null, so the class always starts with five
		// empty slots, which setProcessors may later replace.
		if (TaskListTreeNode.getProcessors() == null) TaskListTreeNode.setProcessors(new TaskProcessor[5]);
	}

}
