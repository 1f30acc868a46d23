/*
 * Describes one trust service of a provider through nine one-text values and a list of extension
 * strings, each set on its own. The text values are ValueElements, which hold an empty string
 * instead of null, while the extension strings are stored exactly as given.
 */
package pl.com.galmelix.xml.report.tsl;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

/** A trust service of a provider, as the trusted list describes it. */
public class ServiceInfo {
	private ServiceType type;
	private ServiceVersion version;
	private ServiceName name;
	private ServiceStatus status;
	private StatusStartTime statusStartTime;
	/**
	 * The field is named digitalIdentity although its type is ServiceIdentity, and its setter is
	 * setDigitalIdentity.
	 */
	private ServiceIdentity digitalIdentity;
	private ServiceSupplyPoint supplyPoint;
	private SchemeDefinitionUri schemeDefinitionUri;
	private ServiceDefinitionUri serviceDefinitionUri;
	/**
	 * Each string is written as its own extension element with no wrapper, and a null list writes
	 * none. setExtensions keeps the caller's list, so changes made to that list later still show.
	 */
	@XmlElement(name = "extension")
	private List<String> extensions;

	public void setType(ServiceType type) {
		this.type = type;
	}

	public void setVersion(ServiceVersion version) {
		this.version = version;
	}

	public void setName(ServiceName name) {
		this.name = name;
	}

	public void setStatus(ServiceStatus status) {
		this.status = status;
	}

	public void setStatusStartTime(StatusStartTime statusStartTime) {
		this.statusStartTime = statusStartTime;
	}

	public void setDigitalIdentity(ServiceIdentity digitalIdentity) {
		this.digitalIdentity = digitalIdentity;
	}

	public void setSupplyPoint(ServiceSupplyPoint supplyPoint) {
		this.supplyPoint = supplyPoint;
	}

	public void setSchemeDefinitionUri(SchemeDefinitionUri schemeDefinitionUri) {
		this.schemeDefinitionUri = schemeDefinitionUri;
	}

	public void setServiceDefinitionUri(ServiceDefinitionUri serviceDefinitionUri) {
		this.serviceDefinitionUri = serviceDefinitionUri;
	}

	public void setExtensions(List<String> extensions) {
		this.extensions = extensions;
	}
}
