package pl.com.galmelix.xml.report.tsl;

import pl.com.galmelix.xml.report.ValueElement;

/** Address of the trust service provider. */
public class ProviderAddress extends ValueElement {
	public ProviderAddress() {
	}

	public ProviderAddress(String value) {
		super(value);
	}
}
