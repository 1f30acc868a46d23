package pl.com.galmelix.xml.report.tsl;

import pl.com.galmelix.xml.report.ValueElement;

/** Name of the trust service provider. */
public class ProviderName extends ValueElement {
	public ProviderName() {
	}

	public ProviderName(String value) {
		super(value);
	}
}
