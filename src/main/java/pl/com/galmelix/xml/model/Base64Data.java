package pl.com.galmelix.xml.model;

/** Binary data kept in the task list as Base64 text. */
public class Base64Data extends BinaryData {
	public Base64Data() {
	}

	public Base64Data(byte[] value) {
		super(value);
	}

	public byte[] getValue() {
		return getData();
	}

	public void setValue(byte[] value) {
		setData(value);
	}
}
