/*
 * Mutable holder of a trust service provider's name, trade name and address, linked to the one
 * service that issued the certified key.
 */
package pl.com.galmelix.tsl;

/** A trust service provider of a trusted list and its service. */
public class TspServiceProviderWrapper {
	/**
	 * Read from the nearest node, going up from the service element, whose subtree has a TSPName
	 * element.
	 */
	private String name;
	private String tradeName;
	private String address;
	private TspServiceInfoWrapper serviceInfo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTradeName() {
		return tradeName;
	}

	public void setTradeName(String tradeName) {
		this.tradeName = tradeName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public TspServiceInfoWrapper getServiceInfo() {
		return serviceInfo;
	}

	public void setServiceInfo(TspServiceInfoWrapper serviceInfo) {
		this.serviceInfo = serviceInfo;
	}
}
