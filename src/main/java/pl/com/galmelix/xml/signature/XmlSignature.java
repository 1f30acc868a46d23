package pl.com.galmelix.xml.signature;

import org.w3c.dom.Element;

import pl.com.galmelix.crypto.library.SignatureType;

/** An XML signature (ds:Signature element) and its profile: XAdES form or plain enveloped XML-DSig. */
public class XmlSignature {
	private final Element element;
	private final SignatureType profile;

	public XmlSignature(Element element, SignatureType profile) {
		this.element = element;
		this.profile = profile;
	}

	/** @return the signature's Id attribute, "" when it has none */
	public String getId() {
		return element.getAttribute("Id");
	}

	public SignatureType getProfile() {
		return profile;
	}

	/** @return the ds:Signature element (in its parsed document) */
	public Element getElement() {
		return element;
	}
}
