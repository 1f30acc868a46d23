package pl.com.galmelix.xml.model;

/** A document read from its URI (alias of FileLocation). */
public class ObjectStream extends FileLocation {
	public ObjectStream() {
	}

	public ObjectStream(String value) {
		super(value);
	}
}
