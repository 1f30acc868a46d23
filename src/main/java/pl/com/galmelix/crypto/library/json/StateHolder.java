package pl.com.galmelix.crypto.library.json;

/**
 * State of {@link JsonSettingsReader}: 0 stops parsing after the first event; it starts at 1 so the
 * first parse reads the whole settings.
 */
public class StateHolder {

	private static int state = 1;

	private StateHolder() {
	}

	public static synchronized int getState() {
		return state;
	}

	public static synchronized void setState(int value) {
		state = value;
	}
}
