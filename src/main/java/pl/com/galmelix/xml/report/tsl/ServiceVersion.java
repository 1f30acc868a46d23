package pl.com.galmelix.xml.report.tsl;

import pl.com.galmelix.xml.report.ValueElement;

/** Version of the trust service's entry. */
public class ServiceVersion extends ValueElement {
	public ServiceVersion() {
	}

	public ServiceVersion(String value) {
		super(value);
	}
}
