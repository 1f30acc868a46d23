package pl.com.galmelix.xml.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

/**
 * The time settings of a verified signature: which time the verification uses (mode 0 the defined
 * time, 1 the current time, 2 the time of a time stamp, 3 a time given by the caller) and the time
 * it used in the end.
 */
public class TimeStamp {
	private Integer mode;
	private DefinedTimeElement definedTime;
	private TimeStampReference timeStampReference;
	private NoTimeStamp noTimeStamp;
	@XmlElements({
		@XmlElement(name = "currentTime", type = CurrentTimeElement.class),
		@XmlElement(name = "verifiedAtDefinedTime", type = DefinedTimeElement.class),
		@XmlElement(name = "selectedTime", type = SelectedTimeElement.class),
		@XmlElement(name = "timeStampTime", type = TimeStampTimeElement.class)
	})
	private Object verificationTime;

	/** @return the mode set, else 0 with a defined time, 2 with a time-stamp reference, 1 otherwise */
	public int getMode() {
		if (mode != null) {
			return mode;
		}
		if (definedTime != null) {
			return 0;
		}
		return timeStampReference != null ? 2 : 1;
	}

	public DefinedTimeElement getDefinedTime() {
		return definedTime;
	}

	public TimeStampReference getTimeStampIndex() {
		return timeStampReference;
	}

	public TimeStampReference getTimeStampReference() {
		return timeStampReference;
	}

	public void setTimeStampReference(TimeStampReference timeStampReference) {
		this.timeStampReference = timeStampReference;
	}

	public TimeStampReference getTimeStampItem() {
		return timeStampReference;
	}

	public void setTimeStampItem(TimeStampReference timeStampItem) {
		this.timeStampReference = timeStampItem;
	}

	public void setNoTimeStamp(NoTimeStamp noTimeStamp) {
		this.noTimeStamp = noTimeStamp;
	}

	public void setEmptyItem(NoTimeStamp emptyItem) {
		this.noTimeStamp = emptyItem;
	}

	public void setVerificationTime(CurrentTimeElement time) {
		verificationTime = time;
	}

	public void setVerificationTime(DefinedTimeElement time) {
		verificationTime = time;
	}

	public void setVerificationTime(SelectedTimeElement time) {
		verificationTime = time;
	}

	public void setVerificationTime(TimeStampTimeElement time) {
		verificationTime = time;
	}

	/** @return a copy of the settings, without the time used */
	public TimeStamp copy() {
		TimeStamp copy = new TimeStamp();
		copy.mode = mode;
		copy.definedTime = definedTime == null ? null : new DefinedTimeElement(definedTime.getValue());
		if (timeStampReference != null) {
			copy.timeStampReference = new TimeStampReference();
			copy.timeStampReference.setId(timeStampReference.getValue());
		}
		copy.noTimeStamp = noTimeStamp == null ? null : new NoTimeStamp();
		return copy;
	}
}
