package pl.com.galmelix.xml.model;

import java.util.ArrayList;
import java.util.List;

/** A decryption task: the items to decrypt and the chosen key's certificate. */
public class ReferenceGroup {
	private String signingCertificate;
	private List<ReferenceEntry> entry = new ArrayList<>();

	public String getSigningCertificate() {
		return signingCertificate;
	}

	public void setSigningCertificate(String signingCertificate) {
		this.signingCertificate = signingCertificate;
	}

	public List<ReferenceEntry> getEntries() {
		return entry;
	}

}
