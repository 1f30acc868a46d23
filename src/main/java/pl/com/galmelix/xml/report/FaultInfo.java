package pl.com.galmelix.xml.report;

import pl.com.galmelix.xml.model.InfoElement;

/** Detail of a failure while building the signed properties: description and detail code. */
public class FaultInfo extends InfoElement {
	public FaultInfo() {
	}

	public FaultInfo(String description, int code) {
		super(description, code);
	}
}
