/*
 * Mutable holder of one trust service from a trusted list. QualificationChecker.getCertificateInfo
 * sets the type, name, status and status start time from the trimmed text of the service's first
 * matching child elements. It takes the digital identity from the checked certificate rather than
 * from the list.
 */
package pl.com.galmelix.tsl;

import java.util.ArrayList;
import java.util.List;

/** A trust service of a trusted list: type, version, name, status, identity, supply point, URIs and extensions. */
public class TspServiceInfoWrapper {
	private String serviceType;
	private int version;
	private String serviceName;
	/**
	 * Holds the full status identifier; a service is only matched when this text ends with
	 * granted, undersupervision or accredited.
	 */
	private String status;
	private String statusStartTime;
	private String digitalIdentity;
	private String supplyPoint;
	private String schemeDefinitionUri;
	private String serviceDefinitionUri;
	/**
	 * Starts empty, never null; the getter returns this list itself, so a caller's changes are
	 * seen here.
	 */
	private List<String> extensions = new ArrayList<>();

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public int getVersion() {
		return version;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusStartTime() {
		return statusStartTime;
	}

	public void setStatusStartTime(String statusStartTime) {
		this.statusStartTime = statusStartTime;
	}

	public String getDigitalIdentity() {
		return digitalIdentity;
	}

	public void setDigitalIdentity(String digitalIdentity) {
		this.digitalIdentity = digitalIdentity;
	}

	public String getSupplyPoint() {
		return supplyPoint;
	}

	public String getSchemeDefinitionUri() {
		return schemeDefinitionUri;
	}

	public String getServiceDefinitionUri() {
		return serviceDefinitionUri;
	}

	public List<String> getExtensions() {
		return extensions;
	}
}
