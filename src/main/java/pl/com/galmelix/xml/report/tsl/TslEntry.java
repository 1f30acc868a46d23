package pl.com.galmelix.xml.report.tsl;

/** The trusted list's scheme and the provider that issued the certificate. */
public class TslEntry {
	private SchemeInfo schemeInfo;
	private ProviderInfo providerInfo;

	public void setSchemeInfo(SchemeInfo schemeInfo) {
		this.schemeInfo = schemeInfo;
	}

	public void setProviderInfo(ProviderInfo providerInfo) {
		this.providerInfo = providerInfo;
	}
}
