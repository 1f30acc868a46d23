package pl.com.galmelix.xml.model;

/** An item of a decryption task: the encrypted data and where the decrypted data goes. */
public class ReferenceEntry extends ResultItem {
	private KeyInfo input;
	private KeyOutputSource output;

	public KeyInfo getKeyInfo() {
		return input;
	}

	public void setInput(KeyInfo input) {
		this.input = input;
	}

	public KeyOutputSource getOutput() {
		return output;
	}

	public void setOutput(KeyOutputSource output) {
		this.output = output;
	}
}
