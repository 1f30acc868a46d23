package pl.com.galmelix.xml.model;

import java.io.File;

public class ContentReference extends InputSource {
	/** @param fileName a file path, or a file URI */
	public void setFileName(String fileName) {
		setValue(fileName.startsWith("file:") ? fileName : new File(fileName).toURI().toString());
	}
}
