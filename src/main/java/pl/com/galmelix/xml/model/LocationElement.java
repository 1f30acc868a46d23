package pl.com.galmelix.xml.model;

/** Where the content signed by a signature is: its file name or its URL. */
public class LocationElement {
	private FileNameElement fileName;
	private UrlElement url;

	public void setFileName(FileNameElement fileName) {
		this.fileName = fileName;
	}

	public void setUrl(UrlElement url) {
		this.url = url;
	}
}
