package pl.com.galmelix.xml.report.tsl;

import pl.com.galmelix.xml.report.ValueElement;

/** Digital identity of the trust service. */
public class ServiceIdentity extends ValueElement {
	public ServiceIdentity() {
	}

	public ServiceIdentity(String value) {
		super(value);
	}
}
