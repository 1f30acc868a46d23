package pl.com.galmelix.crypto.engine.texts;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the engine's messages, read from the resource bundle
 * {@code pl.com.galmelix.crypto.engine.texts.MessageManager} (a properties file).
 */
public class MessageManager {

	private MessageManager() {
	}

	/** @return the text of the key, or the key itself when the bundle has no such text */
	public static String getMessage(String key) {
		if (key == null) {
			return null;
		}
		try {
			return ResourceBundle.getBundle(MessageManager.class.getName()).getString(key);
		} catch (MissingResourceException ex) {
			return key;
		}
	}
}
