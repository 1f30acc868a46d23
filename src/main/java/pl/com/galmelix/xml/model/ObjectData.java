package pl.com.galmelix.xml.model;

/** A document to verify: given as data in the task list, or by its URI. */
public class ObjectData extends DataReference {
	/** @return the document's URI, or null when it is given as data */
	public InputSource getUrl() {
		return getInputSource();
	}

	/** @return the document's URI, or null when it is given as data */
	public InputURI getIdentifier() {
		InputSource source = getInputSource();
		return source == null ? null : new InputURI(source.getValue());
	}

	/** @return the document's data, or null when it is given by its URI */
	public BinaryData getReference() {
		return getBinaryData();
	}

	/** @return the stream to read the document from, or null when it is given as data */
	public ObjectStream getContentStream() {
		InputSource source = getInputSource();
		return source == null ? null : new ObjectStream(source.getValue());
	}

	/** @return the document's location, or null when it is given as data */
	public Location getLocation() {
		InputSource source = getInputSource();
		return source == null ? null : new Location(source.getValue());
	}

	/** @return the document's data as Base64 text, or null when it is given by its URI */
	public InlineData getInlineContent() {
		BinaryData data = getBinaryData();
		if (data == null || data instanceof InlineData) {
			return (InlineData) data;
		}
		return new InlineData(data.getText());
	}

	public InlineData getInlineData() {
		return getInlineContent();
	}

	/**
	 * @return the document's file name: data in the task list has no name of its own, so the
	 *         name is empty; null for a document given by its URI
	 */
	public String getFileName() {
		return getInputSource() == null ? "" : null;
	}
}
