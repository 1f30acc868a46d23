package pl.com.galmelix.xml.report.tsl;

import pl.com.galmelix.xml.report.ValueElement;

/** Next update of the trusted list. */
public class NextUpdate extends ValueElement {
	public NextUpdate() {
	}

	public NextUpdate(String value) {
		super(value);
	}
}
