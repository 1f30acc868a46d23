package pl.com.galmelix.xml.model;

/** Where the result of an operation goes: to a URI, or into the task list as binary data. */
public class OutputSource extends CertificateData {
	private TextItem method;

	public void setUriResult(InputSource uri) {
		setInputSource(uri);
	}

	public void setBinaryResult(BinaryData data) {
		setBinaryData(data);
	}

	public void setMethod(TextItem method) {
		this.method = method;
	}

	public TextItem getType() {
		return method;
	}
}
