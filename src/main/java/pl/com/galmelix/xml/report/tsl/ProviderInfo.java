/*
 * One provider of a trusted list, filled in part by part through setters. Its service is a single
 * ServiceInfo, so a provider here carries at most one service, and each setter stores the object
 * it is given.
 */
package pl.com.galmelix.xml.report.tsl;

/** A trust service provider: name, trade name, address and its service. */
public class ProviderInfo {
	private ProviderName name;
	private ProviderTradeName tradeName;
	private ProviderAddress address;
	private ServiceInfo serviceInfo;

	public void setName(ProviderName name) {
		this.name = name;
	}

	public void setTradeName(ProviderTradeName tradeName) {
		this.tradeName = tradeName;
	}

	public void setAddress(ProviderAddress address) {
		this.address = address;
	}

	public void setServiceInfo(ServiceInfo serviceInfo) {
		this.serviceInfo = serviceInfo;
	}
}
