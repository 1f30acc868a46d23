package pl.com.galmelix.xml.model;

import javax.xml.bind.annotation.XmlElement;

/** A document: given by its URI or as binary data. */
public class CertificateData {
	@XmlElement(name = "Uri")
	private InputSource source;
	@XmlElement(name = "BinaryData")
	private BinaryData data;

	public void setInputSource(InputSource source) {
		this.source = source;
	}

	public void setUriDocument(InputSource source) {
		this.source = source;
	}

	public void setOutputUri(InputSource source) {
		this.source = source;
	}

	public void setBinaryData(BinaryData data) {
		this.data = data;
	}

	public void setBinaryDocument(BinaryData data) {
		this.data = data;
	}

	/** The document's URI, or null when it is given as data. */
	public InputSource getIdentifier() {
		return source;
	}

	/** The document's data, or null when it is given by its URI. */
	public BinaryData getReference() {
		return data;
	}

	public BinaryData getBinaryDocument() {
		return data;
	}
}
