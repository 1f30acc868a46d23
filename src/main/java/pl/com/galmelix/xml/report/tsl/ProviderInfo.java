package pl.com.galmelix.xml.report.tsl;

/** A trust service provider: name, trade name, address and its service. */
public class ProviderInfo {
	private ProviderName name;
	private ProviderTradeName tradeName;
	private ProviderAddress address;
	private ServiceInfo serviceInfo;

	public ProviderName getName() {
		return name;
	}

	public void setName(ProviderName name) {
		this.name = name;
	}

	public ProviderTradeName getTradeName() {
		return tradeName;
	}

	public void setTradeName(ProviderTradeName tradeName) {
		this.tradeName = tradeName;
	}

	public ProviderAddress getAddress() {
		return address;
	}

	public void setAddress(ProviderAddress address) {
		this.address = address;
	}

	public ServiceInfo getServiceInfo() {
		return serviceInfo;
	}

	public void setServiceInfo(ServiceInfo serviceInfo) {
		this.serviceInfo = serviceInfo;
	}
}
