/*
 * Pairs a document with the signatures found in it; getObjectData, getInput and getDocument all
 * return the same ObjectData.
 */
package pl.com.galmelix.xml.model;

import java.util.ArrayList;
import java.util.List;

/** A document of a verification task, with the signatures in it to verify. */
public class ObjectItem implements VerificationResult {
	private ObjectData objectData;
	private List<ObjectProperty> property = new ArrayList<>();

	public ObjectData getObjectData() {
		return objectData;
	}

	public void setObjectData(ObjectData objectData) {
		this.objectData = objectData;
	}

	public ObjectData getInput() {
		return objectData;
	}

	@Override
	public ObjectData getDocument() {
		return objectData;
	}

	/**
	 * Returns an array copy, so adding to it does not reach the list.
	 */
	public ObjectProperty[] getProperties() {
		return property.toArray(new ObjectProperty[0]);
	}

	public void addProperty(ObjectProperty signature) {
		property.add(signature);
	}

	/**
	 * Returns the live list, so a caller's changes alter this document's signatures;
	 * getPropertyList returns the same list.
	 */
	@Override
	public List<ObjectProperty> getSignatures() {
		return property;
	}

	public List<ObjectProperty> getPropertyList() {
		return property;
	}
}
