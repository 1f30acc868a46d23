package pl.com.galmelix.xml.model;

/** Input of a parallel signature: a document alone, or a document with its existing signature. */
public class TimeData {
	private TimeInfo single;
	private DocumentWithSignature withSignature;

	public void setSingleInput(TimeInfo single) {
		this.single = single;
	}

	public void setInputWithSignature(DocumentWithSignature withSignature) {
		this.withSignature = withSignature;
	}

	public TimeInfo getTimeInfo() {
		return single;
	}

	public DocumentWithSignature getSignatureContainer() {
		return withSignature;
	}

	public CertificateData getDocument() {
		return single != null ? single : withSignature;
	}
}
