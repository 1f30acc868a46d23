package pl.com.galmelix.xml.model;

/** A text value of the task list, e.g. a signature method's name. */
public class TextItem {
	private String value;

	public TextItem() {
	}

	public TextItem(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getName() {
		return value;
	}

	public void setName(String value) {
		this.value = value;
	}
}
