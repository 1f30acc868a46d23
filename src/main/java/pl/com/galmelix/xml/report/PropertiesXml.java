package pl.com.galmelix.xml.report;

/** The signing properties as XML text. */
public class PropertiesXml extends ValueElement {
	public PropertiesXml() {
	}

	public PropertiesXml(String value) {
		super(value);
	}
}
