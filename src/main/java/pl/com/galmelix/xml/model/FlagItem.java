package pl.com.galmelix.xml.model;

/** A yes/no option of a task, e.g. whether the signature is detached. */
public class FlagItem {
	private boolean value;

	public FlagItem() {
	}

	public FlagItem(boolean value) {
		this.value = value;
	}

	public boolean isValue() {
		return value;
	}
}
