package pl.com.galmelix.util.sync;

/** Switch of the thread-safe password hand-over of the PIN panel. */
public class ThreadSafety {

	private ThreadSafety() {
	}

	/** @return true: a PIN given in the panel is kept for the signing thread */
	public static boolean isEnabled() {
		return true;
	}
}
