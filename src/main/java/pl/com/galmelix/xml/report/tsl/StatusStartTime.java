package pl.com.galmelix.xml.report.tsl;

import pl.com.galmelix.xml.report.ValueElement;

/** Start time of the trust service's status. */
public class StatusStartTime extends ValueElement {
	public StatusStartTime() {
	}

	public StatusStartTime(String value) {
		super(value);
	}
}
