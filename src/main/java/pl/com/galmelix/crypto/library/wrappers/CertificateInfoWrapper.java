/*
 * Holds one entry of the certification path that VerifyingResultWrapper keeps as an array. The
 * setters fill it, and the trusted-list getters read it back.
 */
package pl.com.galmelix.crypto.library.wrappers;

import pl.com.galmelix.tsl.TslInfoWrapper;
import pl.com.galmelix.tsl.TspServiceProviderWrapper;

/** A certificate of a verified certification path and, when the trusted list names its issuer, that entry. */
public class CertificateInfoWrapper {
	private org.mozilla.jss.d.a.a certificate;
	/**
	 * Defaults to false. The two trusted-list fields below start as null and stay null until set,
	 * so check them before use.
	 */
	private boolean onTSL;
	private TslInfoWrapper tslInfoWrapper;
	private TspServiceProviderWrapper tspServiceProviderWrapper;

	public void setCertificate(org.mozilla.jss.d.a.a certificate) {
		this.certificate = certificate;
	}

	public boolean isOnTSL() {
		return onTSL;
	}

	public void setOnTSL(boolean onTSL) {
		this.onTSL = onTSL;
	}

	public TslInfoWrapper getTslInfoWrapper() {
		return tslInfoWrapper;
	}

	public void setTslInfoWrapper(TslInfoWrapper tslInfoWrapper) {
		this.tslInfoWrapper = tslInfoWrapper;
	}

	public TspServiceProviderWrapper getTspServiceProviderWrapper() {
		return tspServiceProviderWrapper;
	}

	public void setTspServiceProviderWrapper(TspServiceProviderWrapper tspServiceProviderWrapper) {
		this.tspServiceProviderWrapper = tspServiceProviderWrapper;
	}
}
