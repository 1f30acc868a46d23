package pl.com.galmelix.xml.report.tsl;

import pl.com.galmelix.xml.report.ValueElement;

/** Service definition URI of the trust service. */
public class ServiceDefinitionUri extends ValueElement {
	public ServiceDefinitionUri() {
	}

	public ServiceDefinitionUri(String value) {
		super(value);
	}
}
