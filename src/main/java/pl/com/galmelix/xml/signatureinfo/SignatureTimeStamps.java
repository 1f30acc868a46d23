/*
 * Keeps signature time stamps and archive time stamps in two separate lists. Each list stays in
 * the order items were added, and each item is written as a repeated element with no wrapper.
 */
package pl.com.galmelix.xml.signatureinfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

/** The time stamps of one signature. */
public class SignatureTimeStamps {
	@XmlElement(name = "signatureTimeStamp")
	private List<SignatureTimeStamp> signatureTimeStamps = new ArrayList<>();
	@XmlElement(name = "archiveTimeStamp")
	private List<ArchiveTimeStamp> archiveTimeStamps = new ArrayList<>();

	public void addSignatureTimeStamp(SignatureTimeStamp signatureTimeStamp) {
		signatureTimeStamps.add(signatureTimeStamp);
	}

	public void addArchiveTimeStamp(ArchiveTimeStamp archiveTimeStamp) {
		archiveTimeStamps.add(archiveTimeStamp);
	}
}
