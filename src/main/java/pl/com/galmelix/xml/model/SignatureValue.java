package pl.com.galmelix.xml.model;

/** A signature value: inline data or a URI. */
public class SignatureValue extends ObjectData {
	/** The inline value, or null when the value is given by its URI. */
	public BinaryData getInlineValue() {
		return getReference();
	}
}
