/*
 * Describes one time stamp; SignatureWrapper keeps one for the signature time stamp and one for
 * the archive time stamp.
 */
package pl.com.galmelix.crypto.library.wrappers;

import java.util.Date;
import pl.com.galmelix.crypto.provider.KeyCertInfo;

/** A time stamp of a signature: its id, time and the time-stamping authority's certificate. */
public class TimeStampWrapper {
	/**
	 * All three fields start as null and are filled only through the setters, so readers check
	 * each one for null.
	 */
	private String timeStampId;
	private Date timeStampTime;
	private KeyCertInfo timeStampingCertificate;

	public String getTimeStampId() {
		return timeStampId;
	}

	public void setTimeStampId(String timeStampId) {
		this.timeStampId = timeStampId;
	}

	public Date getTimeStampTime() {
		return timeStampTime;
	}

	public void setTimeStampTime(Date timeStampTime) {
		this.timeStampTime = timeStampTime;
	}

	public KeyCertInfo getTimeStampingCertificate() {
		return timeStampingCertificate;
	}

	public void setTimeStampingCertificate(KeyCertInfo timeStampingCertificate) {
		this.timeStampingCertificate = timeStampingCertificate;
	}
}
