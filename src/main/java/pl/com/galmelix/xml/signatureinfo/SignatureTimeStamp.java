package pl.com.galmelix.xml.signatureinfo;

import pl.com.galmelix.xml.types.TimeStampTime;

/** A signature time stamp: its time and its authority's certificate. */
public class SignatureTimeStamp {
	private TimeStampTime timeStampTime;
	private TimeStampX509Data x509Data;

	public void setTimeStampTime(TimeStampTime timeStampTime) {
		this.timeStampTime = timeStampTime;
	}

	public void setX509Data(TimeStampX509Data x509Data) {
		this.x509Data = x509Data;
	}
}
