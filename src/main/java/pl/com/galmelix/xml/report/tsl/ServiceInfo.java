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
	private ServiceIdentity digitalIdentity;
	private ServiceSupplyPoint supplyPoint;
	private SchemeDefinitionUri schemeDefinitionUri;
	private ServiceDefinitionUri serviceDefinitionUri;
	@XmlElement(name = "extension")
	private List<String> extensions;

	public ServiceType getType() {
		return type;
	}

	public void setType(ServiceType type) {
		this.type = type;
	}

	public ServiceVersion getVersion() {
		return version;
	}

	public void setVersion(ServiceVersion version) {
		this.version = version;
	}

	public ServiceName getName() {
		return name;
	}

	public void setName(ServiceName name) {
		this.name = name;
	}

	public ServiceStatus getStatus() {
		return status;
	}

	public void setStatus(ServiceStatus status) {
		this.status = status;
	}

	public StatusStartTime getStatusStartTime() {
		return statusStartTime;
	}

	public void setStatusStartTime(StatusStartTime statusStartTime) {
		this.statusStartTime = statusStartTime;
	}

	public ServiceIdentity getDigitalIdentity() {
		return digitalIdentity;
	}

	public void setDigitalIdentity(ServiceIdentity digitalIdentity) {
		this.digitalIdentity = digitalIdentity;
	}

	public ServiceSupplyPoint getSupplyPoint() {
		return supplyPoint;
	}

	public void setSupplyPoint(ServiceSupplyPoint supplyPoint) {
		this.supplyPoint = supplyPoint;
	}

	public SchemeDefinitionUri getSchemeDefinitionUri() {
		return schemeDefinitionUri;
	}

	public void setSchemeDefinitionUri(SchemeDefinitionUri schemeDefinitionUri) {
		this.schemeDefinitionUri = schemeDefinitionUri;
	}

	public ServiceDefinitionUri getServiceDefinitionUri() {
		return serviceDefinitionUri;
	}

	public void setServiceDefinitionUri(ServiceDefinitionUri serviceDefinitionUri) {
		this.serviceDefinitionUri = serviceDefinitionUri;
	}

	public List<String> getExtensions() {
		return extensions;
	}

	public void setExtensions(List<String> extensions) {
		this.extensions = extensions;
	}
}
