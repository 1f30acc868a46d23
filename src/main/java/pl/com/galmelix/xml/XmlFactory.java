package pl.com.galmelix.xml;

import pl.com.galmelix.xml.model.SignatureType;

/** Makes elements of the task list. */
public class XmlFactory {
	private XmlFactory() {
	}

	/** @return an empty signature type, filled in when the signature is verified */
	public static SignatureType createType() {
		return new SignatureType();
	}
}
