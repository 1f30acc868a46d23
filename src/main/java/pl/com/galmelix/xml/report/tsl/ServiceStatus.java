package pl.com.galmelix.xml.report.tsl;

import pl.com.galmelix.xml.report.ValueElement;

/** Status (URI) of the trust service. */
public class ServiceStatus extends ValueElement {
	public ServiceStatus() {
	}

	public ServiceStatus(String value) {
		super(value);
	}
}
