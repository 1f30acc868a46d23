/*
 * Holds one encryption task; items go into a live list, while recipients and method stay null
 * until set.
 */
package pl.com.galmelix.xml.model;

import java.util.ArrayList;
import java.util.List;

/** An encryption task: items to encrypt, the recipients' certificates and the algorithm. */
public class SignedInfo {
	private List<ReferenceItem> item = new ArrayList<>();
	private ObjectList recipients;
	private SignatureMethodInfo method;

	/**
	 * Live list, never null: items are added through it in place.
	 */
	public List<ReferenceItem> getReferenceItems() {
		return item;
	}

	public ObjectList getObjectList() {
		return recipients;
	}

	public void setObjectList(ObjectList recipients) {
		this.recipients = recipients;
	}

	public SignatureMethodInfo getSignatureMethod() {
		return method;
	}

	public void setSignatureMethod(SignatureMethodInfo method) {
		this.method = method;
	}
}
