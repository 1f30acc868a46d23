package pl.com.galmelix.xml.model;

/** A request to sign documents with the given settings (turned into a signing task). */
public class LibraryEntry {
	private EntryData entryData;
	private EntryProperties properties;
	private CertificateData[] certificates = new CertificateData[0];

	public EntryData getEntryData() {
		return entryData;
	}

	public void setEntryData(EntryData entryData) {
		this.entryData = entryData;
	}

	public EntryProperties getProperties() {
		return properties;
	}

	public CertificateData[] getCertificates() {
		return certificates;
	}

	public void setCertificates(CertificateData[] certificates) {
		this.certificates = certificates;
	}
}
