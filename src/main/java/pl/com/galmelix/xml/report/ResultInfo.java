package pl.com.galmelix.xml.report;

import pl.com.galmelix.xml.model.InfoElement;

/** Detail of a signature's verification result: description and detail code. */
public class ResultInfo extends InfoElement {
	public ResultInfo() {
	}

	public ResultInfo(String description, int code) {
		super(description, code);
	}
}
