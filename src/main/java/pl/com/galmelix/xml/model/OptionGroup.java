package pl.com.galmelix.xml.model;

/** The verification settings of a signature: its time settings. */
public class OptionGroup {
	private TimeStamp timeStamp;

	public void setTimeStamp(TimeStamp timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setTimeStampRef(TimeStamp timeStampRef) {
		this.timeStamp = timeStampRef;
	}

	/** @return the time settings; new default settings (the current time) when none are set */
	public TimeStamp getTimeSettings() {
		if (timeStamp == null) {
			timeStamp = new TimeStamp();
		}
		return timeStamp;
	}

	/** @return a copy of the settings, for another signature */
	public OptionGroup copy() {
		OptionGroup copy = new OptionGroup();
		copy.timeStamp = timeStamp == null ? null : timeStamp.copy();
		return copy;
	}
}
