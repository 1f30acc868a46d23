package pl.com.galmelix.xml.model;

/** An operation of a signing task: its id, its input and output, its result. */
public abstract class KeyInfoBase extends ResultItem {
	private String id;
	private String namespace;

	public void setId(String id) {
		this.id = id;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	/** The operation's input document. */
	public abstract CertificateData getInput();

	/** The operation's output document, which holds the result once it is done. */
	public abstract OutputSource getOutput();

	public OutputSource getResult() {
		return getOutput();
	}
}
