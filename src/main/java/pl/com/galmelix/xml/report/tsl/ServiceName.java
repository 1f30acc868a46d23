package pl.com.galmelix.xml.report.tsl;

import pl.com.galmelix.xml.report.ValueElement;

/** Name of the trust service. */
public class ServiceName extends ValueElement {
	public ServiceName() {
	}

	public ServiceName(String value) {
		super(value);
	}
}
