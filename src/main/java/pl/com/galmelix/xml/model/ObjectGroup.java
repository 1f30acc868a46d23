/*
 * Holds a verification task's settings and its documents in insertion order; type and form start
 * out as new defaults, so their getters return null only after a setter has been given null.
 */
package pl.com.galmelix.xml.model;

import java.util.ArrayList;
import java.util.List;

import pl.com.galmelix.xml.model.common.GroupId;
import pl.com.galmelix.xml.model.descriptor.DescriptorItem;
import pl.com.galmelix.xml.model.signature.SignatureInformation;

/**
 * A verification task: the documents whose signatures are verified, and the XAdES form (type) and
 * CAdES form (form) the task brings the signatures to.
 */
public class ObjectGroup {
	private GroupId id;
	private DescriptorItem descriptor;
	private GroupDescription description;
	private GroupType type = new GroupType();
	private SignatureInformation form = new SignatureInformation();
	private List<ObjectItem> document = new ArrayList<>();

	public void setId(GroupId id) {
		this.id = id;
	}

	public void setDescriptor(DescriptorItem descriptor) {
		this.descriptor = descriptor;
	}

	public void setDescription(GroupDescription description) {
		this.description = description;
	}

	public GroupType getType() {
		return type;
	}

	public void setType(GroupType type) {
		this.type = type;
	}

	/**
	 * A VerificationProfile replaces the type, so it must be a GroupType subtype; whichever of
	 * setType and this call runs last decides the type.
	 */
	public void setVerificationProfile(VerificationProfile profile) {
		this.type = profile;
	}

	public SignatureInformation getForm() {
		return form;
	}

	public void setSignatureInformation(SignatureInformation form) {
		this.form = form;
	}

	/**
	 * Returns a fresh array snapshot, so changing it leaves the task's list untouched; a task with
	 * no documents gives a zero-length array.
	 */
	public ObjectItem[] getObjectItems() {
		return document.toArray(new ObjectItem[0]);
	}

	public void addObjectItem(ObjectItem item) {
		document.add(item);
	}
}
