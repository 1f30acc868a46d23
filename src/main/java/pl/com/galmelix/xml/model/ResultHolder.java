package pl.com.galmelix.xml.model;

/** Holds the report values built for a verified signature. */
public class ResultHolder {
	private ElementList result;

	public void setResult(ElementList result) {
		this.result = result;
	}

	public void setInfo(ElementList info) {
		this.result = info;
	}

	public void setDigest(ElementList digest) {
		this.result = digest;
	}
}
