package pl.com.galmelix.xml.model;

import java.io.File;

public class ContentReference extends InputSource {
	public void setFileName(String fileName) {
		setValue(new File(fileName).toURI().toString());
	}
}
