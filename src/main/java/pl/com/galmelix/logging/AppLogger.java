/*
 * Static helper that sends a log key's English text, at the chosen level, to one shared
 * java.util.logging logger.
 */
package pl.com.galmelix.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Application log (java.util.logging, logger "pl.com.galmelix"). */
public class AppLogger {

	private static final Logger LOGGER = Logger.getLogger("pl.com.galmelix");

	private AppLogger() {
	}

	/**
	 * The key's text is logged as it stands, with no parameters.
	 */
	public static void log(Level level, LogMessageKey key) {
		LOGGER.log(level, key.getText());
	}
}
