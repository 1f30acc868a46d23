package pl.com.galmelix.xml.model;

import java.util.ArrayList;
import java.util.List;

/** The signer references of a verified signature, and the reference to its signed properties. */
public class SignerInfoList extends SignatureContainer {
	private List<Reference> reference = new ArrayList<>();
	private PropertyReference property;

	public List<Reference> getItems() {
		return reference;
	}

	public List<Reference> getReferences() {
		return reference;
	}

	public void setProperty(PropertyReference property) {
		this.property = property;
	}
}
