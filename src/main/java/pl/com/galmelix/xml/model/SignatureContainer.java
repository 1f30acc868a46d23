package pl.com.galmelix.xml.model;

/** Signature requests whose last entry's value dates a report. */
public class SignatureContainer {
	private SignatureEntry[] entries = new SignatureEntry[0];

	public SignatureContainer(SignatureEntry... entries) {
		this.entries = entries;
	}

	public SignatureEntry[] getEntries() {
		return entries;
	}
}
