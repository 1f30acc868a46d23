package pl.com.galmelix.crypto.library.properties;

import java.util.Date;

/** Parameters of one verification: the time to verify at, the time stamp used for it, time stamping. */
public class VerifyingProperties {

	private String timeStampId;
	private Date verifyingDate;
	private TimeStampingProperties timeStampingProperties;

	public void setTimeStampId(String timeStampId) {
		this.timeStampId = timeStampId;
	}

	/** @return the time to verify at, or null for now */
	public Date getVerifyingDate() {
		return verifyingDate;
	}

	public void setVerifyingDate(Date verifyingDate) {
		this.verifyingDate = verifyingDate;
	}

	public TimeStampingProperties getTimeStampingProperties() {
		return timeStampingProperties;
	}

	public void setTimeStampingProperties(TimeStampingProperties timeStampingProperties) {
		this.timeStampingProperties = timeStampingProperties;
	}
}
