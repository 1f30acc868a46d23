/*
 * Supplies KeyInfoBase's abstract input and output for a sign operation and also stores its entry
 * properties.
 */
package pl.com.galmelix.xml.model;

/** A sign operation: a document to sign and where its signature goes. */
public class CertificateRef extends KeyInfoBase {
	/**
	 * KeyInfoBase.getResult returns this too, since it delegates to getOutput.
	 */
	private OutputSource output;
	private CertificateData input;
	private EntryProperties properties;

	public CertificateData getInput() {
		return input;
	}

	public void setInput(CertificateData input) {
		this.input = input;
	}

	/**
	 * Returns the same object as getInput.
	 */
	public CertificateData getCertificateData() {
		return input;
	}

	public OutputSource getOutput() {
		return output;
	}

	public void setOutput(OutputSource output) {
		this.output = output;
	}

	public void setProperties(EntryProperties properties) {
		this.properties = properties;
	}
}
