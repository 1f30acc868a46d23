package pl.com.galmelix.xml.signing;

import javax.xml.bind.annotation.XmlRootElement;

import pl.com.galmelix.crypto.library.CommitmentType;

/** Properties of a signing: details given by the signer and the commitment type (written by its name). */
@XmlRootElement(name = "SigningProperties")
public class SigningPropertyInfo {
	private String details;
	private CommitmentType commitmentType;

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public CommitmentType getCommitmentType() {
		return commitmentType;
	}

	public void setCommitmentType(CommitmentType commitmentType) {
		this.commitmentType = commitmentType;
	}
}
