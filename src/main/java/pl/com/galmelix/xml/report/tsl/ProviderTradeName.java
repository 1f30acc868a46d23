package pl.com.galmelix.xml.report.tsl;

import pl.com.galmelix.xml.report.ValueElement;

/** Trade name of the trust service provider. */
public class ProviderTradeName extends ValueElement {
	public ProviderTradeName() {
	}

	public ProviderTradeName(String value) {
		super(value);
	}
}
