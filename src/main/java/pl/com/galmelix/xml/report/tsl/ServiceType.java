package pl.com.galmelix.xml.report.tsl;

import pl.com.galmelix.xml.report.ValueElement;

/** Type (URI) of the trust service. */
public class ServiceType extends ValueElement {
	public ServiceType() {
	}

	public ServiceType(String value) {
		super(value);
	}
}
