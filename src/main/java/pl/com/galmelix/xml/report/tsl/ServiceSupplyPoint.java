package pl.com.galmelix.xml.report.tsl;

import pl.com.galmelix.xml.report.ValueElement;

/** Supply point of the trust service. */
public class ServiceSupplyPoint extends ValueElement {
	public ServiceSupplyPoint() {
	}

	public ServiceSupplyPoint(String value) {
		super(value);
	}
}
