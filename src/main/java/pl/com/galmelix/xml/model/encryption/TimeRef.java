/*
 * A KeyInfoBase subtype holding a parallel-signature operation's input and output; getInput
 * unwraps the TimeData to its document, and getValue returns the same output as getOutput.
 */
package pl.com.galmelix.xml.model.encryption;

import pl.com.galmelix.xml.model.CertificateData;
import pl.com.galmelix.xml.model.KeyInfoBase;
import pl.com.galmelix.xml.model.OutputSource;
import pl.com.galmelix.xml.model.TimeData;

/** A parallel-signature operation: one more signer over a document, beside its existing signature. */
public class TimeRef extends KeyInfoBase {
	private TimeData input;
	private OutputSource output;

	public TimeData getTimeData() {
		return input;
	}

	public void setInput(TimeData input) {
		this.input = input;
	}

	/**
	 * Null without TimeData; otherwise the single document when set, else the document with
	 * signature.
	 */
	public CertificateData getInput() {
		return input == null ? null : input.getDocument();
	}

	public OutputSource getOutput() {
		return output;
	}

	public void setOutput(OutputSource output) {
		this.output = output;
	}

	public OutputSource getValue() {
		return output;
	}
}
