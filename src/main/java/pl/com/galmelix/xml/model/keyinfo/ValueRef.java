package pl.com.galmelix.xml.model.keyinfo;

import pl.com.galmelix.xml.model.CertificateData;
import pl.com.galmelix.xml.model.ExistingSignature;
import pl.com.galmelix.xml.model.KeyInfoBase;
import pl.com.galmelix.xml.model.OutputSource;

/**
 * A counter-signature operation: the signature to counter-sign (its URI ends with "#" and the
 * signature's id) and where the counter-signed file goes.
 */
public class ValueRef extends KeyInfoBase {
	private CertificateData input;
	private ExistingSignature existingSignature;
	private OutputSource output;

	public CertificateData getInput() {
		return input;
	}

	public void setInput(CertificateData input) {
		this.input = input;
	}

	public CertificateData getValueInfo() {
		return input;
	}

	public void setExistingSignature(ExistingSignature existingSignature) {
		this.existingSignature = existingSignature;
	}

	public OutputSource getOutput() {
		return output;
	}

	public void setOutput(OutputSource output) {
		this.output = output;
	}
}
