package pl.com.galmelix.xml.model;

/** Data given in the task list itself, or by the URI of a file or resource. */
public class DataReference {
	private InputSource source;
	private BinaryData data;

	public void setInputURI(InputSource source) {
		this.source = source;
	}

	public void setInputSource(InputSource source) {
		this.source = source;
	}

	public void setLocation(Location location) {
		this.source = location;
	}

	public void setFile(FileLocation file) {
		this.source = file;
	}

	/** @return the URI of the data, or null when the data is in the task list */
	public InputSource getInputSource() {
		return source;
	}

	public void setBinaryData(BinaryData data) {
		this.data = data;
	}

	public void setBase64Data(Base64Data data) {
		this.data = data;
	}

	public void setInlineData(InlineData data) {
		this.data = data;
	}

	public void setEmbedded(EmbeddedLocation data) {
		this.data = data;
	}

	/** @return the data kept in the task list, or null when the data is given by its URI */
	public BinaryData getBinaryData() {
		return data;
	}

	public Base64Data getBase64Data() {
		if (data == null || data instanceof Base64Data) {
			return (Base64Data) data;
		}
		return new Base64Data(data.getData());
	}
}
