package pl.com.galmelix.xml.model.tree;

import pl.com.galmelix.xml.model.CertificateData;
import pl.com.galmelix.xml.model.OutputSource;
import pl.com.galmelix.xml.model.ResultItem;

/** Something to time-stamp: a document (or a signature) and where its token (or stamped signature) goes. */
public class ElementNode extends ResultItem {
	private CertificateData input;
	private OutputSource output;

	public CertificateData getInput() {
		return input;
	}

	public OutputSource getOutput() {
		return output;
	}

	public void setOutput(OutputSource output) {
		this.output = output;
	}
}
