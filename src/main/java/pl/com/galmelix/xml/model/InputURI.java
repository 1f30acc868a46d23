package pl.com.galmelix.xml.model;

import java.net.URISyntaxException;

/** The URI of a document, also in its encoded (ASCII) form. */
public class InputURI extends InputSource {
	public InputURI() {
	}

	public InputURI(String value) {
		setValue(value);
	}

	public InputURI(InputSource source) {
		setValue(source.getValue());
	}

	/** @return the URI with every character outside US-ASCII escaped */
	public String getEncoded() throws URISyntaxException {
		return getUri().toASCIIString();
	}
}
