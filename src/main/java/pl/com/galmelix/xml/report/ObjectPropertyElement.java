package pl.com.galmelix.xml.report;

/** The verified signature (task-list property) the report is about. */
public class ObjectPropertyElement extends ValueElement {
	public ObjectPropertyElement() {
	}

	public ObjectPropertyElement(String value) {
		super(value);
	}
}
