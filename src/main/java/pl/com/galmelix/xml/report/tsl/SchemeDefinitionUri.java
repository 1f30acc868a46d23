package pl.com.galmelix.xml.report.tsl;

import pl.com.galmelix.xml.report.ValueElement;

/** Scheme definition URI of a trust service. */
public class SchemeDefinitionUri extends ValueElement {
	public SchemeDefinitionUri() {
	}

	public SchemeDefinitionUri(String value) {
		super(value);
	}
}
