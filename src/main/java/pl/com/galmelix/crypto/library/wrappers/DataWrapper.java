package pl.com.galmelix.crypto.library.wrappers;

/** Signed data of a signature: its name and bytes. */
public class DataWrapper {
	private String name;
	private byte[] data;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
