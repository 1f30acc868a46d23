package pl.com.galmelix.xml.model;

/** Where a library entry's signature goes: into the task list, or to a file. */
public class ReferenceContent extends OutputSource {
	public void setItemInfo(ItemInfo data) {
		setBinaryData(data);
	}

	public void setReference(ContentReference file) {
		setInputSource(file);
	}
}
