/*
 * Keeps a URI as unparsed text, which is the element's XML value; getUri parses it on each call,
 * so malformed text fails only there, with URISyntaxException.
 */
package pl.com.galmelix.xml.model;

import javax.xml.bind.annotation.XmlValue;

import java.net.URI;
import java.net.URISyntaxException;

/** A URI of a document. */
public class InputSource {
	@XmlValue
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public URI getUri() throws URISyntaxException {
		return new URI(value);
	}

	public void setUri(String uri) {
		this.value = uri;
	}
}
