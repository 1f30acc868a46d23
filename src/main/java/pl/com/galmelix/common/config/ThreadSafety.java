package pl.com.galmelix.common.config;

/** Switch of the thread-safe password hand-over of the password dialog. */
public class ThreadSafety {

	private ThreadSafety() {
	}

	/** @return true: a password given once is kept for a few more uses by parallel threads */
	public static boolean isEnabled() {
		return true;
	}
}
