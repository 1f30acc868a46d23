package pl.com.galmelix.xml.model;

import java.net.URI;
import java.net.URISyntaxException;

/** A file or resource given by its path or URI. */
public class FileLocation extends InputSource {
	public FileLocation() {
	}

	public FileLocation(String path) {
		setValue(path);
	}

	public String getPath() {
		return getValue();
	}

	public void setPath(String path) {
		setValue(path);
	}

	public String getHref() {
		return getValue();
	}

	public void setHref(String href) {
		setValue(href);
	}

	/** @return the URI to read the resource from */
	public URI getInput() throws URISyntaxException {
		return getUri();
	}
}
