package pl.com.galmelix.xml.model;

/** What a library entry asks for: the manifest, a description of the documents, the output folder. */
public class EntryData {
	private Manifest manifest;
	private ItemDescription description;
	private TextItem location;

	public Manifest getManifest() {
		return manifest;
	}

	public ItemDescription getDescription() {
		return description;
	}

	public void setDescription(ItemDescription description) {
		this.description = description;
	}

	public TextItem getLocation() {
		return location;
	}
}
