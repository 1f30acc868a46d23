package pl.com.galmelix.xml.report.tsl;

import pl.com.galmelix.xml.report.ValueElement;

/** Name of the trusted list's scheme. */
public class SchemeName extends ValueElement {
	public SchemeName() {
	}

	public SchemeName(String value) {
		super(value);
	}
}
