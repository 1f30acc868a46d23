package pl.com.galmelix.logging;

/** Keys of the log messages; each has its English text. */
public enum LogMessageKey {

	DISPLAY_PIN_WINDOW("Displaying the PIN window");

	private final String text;

	LogMessageKey(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
