package pl.com.galmelix.transport;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;

/** A resource given by its URL (the URL's UTF-8 bytes, e.g. decoded from Base64). */
public class UrlSource {

	private final String url;

	public UrlSource(byte[] urlBytes) {
		this.url = new String(urlBytes, StandardCharsets.UTF_8).trim();
	}

	/** @return the URL as a URI */
	public URI getUri() throws URISyntaxException {
		return new URI(url);
	}

	/** @return the resource's content */
	public byte[] readContent() throws IOException, URISyntaxException {
		return DataReader.readData(getUri());
	}
}
