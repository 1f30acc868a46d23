package pl.com.galmelix.xml.model;

/** Data kept in the task list itself, as Base64 text. */
public class InlineData extends BinaryData {
	public InlineData() {
	}

	public InlineData(String value) {
		setText(value);
	}

	/** @return the Base64 text */
	public String getValue() {
		return getText();
	}

	public void setValue(String value) {
		setText(value);
	}
}
