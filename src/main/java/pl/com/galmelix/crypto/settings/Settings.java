package pl.com.galmelix.crypto.settings;

import java.io.File;
import java.util.Hashtable;

import pl.com.galmelix.crypto.common.utils.EngineException;
import pl.com.galmelix.crypto.library.properties.TimeStampingProperties;
import pl.com.galmelix.localstore.LocalStore;

/**
 * The settings of the library (one instance, {@link #getInstance()}), built by {@link #load(Hashtable)}
 * from the flat JSON settings read by JsonSettingsReader. Keys:
 * <ul>
 * <li>{@code keystore}: path of the PKCS#12 file that stands in for the signature card;</li>
 * <li>{@code keystore_pwd}: its password (optional);</li>
 * <li>{@code localstore}: folder of the {@link LocalStore} (optional: an empty store);</li>
 * <li>{@code timestamping}: "true" to time-stamp;</li>
 * <li>{@code tsa_url}: the TSA's URL;</li>
 * <li>{@code tsa_authorisation}: "true" when the TSA needs authorisation.</li>
 * </ul>
 */
public class Settings {

	public static final String KEYSTORE = "keystore";
	public static final String KEYSTORE_PASSWORD = "keystore_pwd";
	public static final String LOCALSTORE = "localstore";
	public static final String TIMESTAMPING = "timestamping";
	public static final String TSA_URL = "tsa_url";
	public static final String TSA_AUTHORISATION = "tsa_authorisation";

	private static Settings instance;

	/** Time stamping: on or off, and how. */
	public static class TimeStamping {

		private final boolean enabled;
		private final TimeStampingProperties properties;

		public TimeStamping(boolean enabled, TimeStampingProperties properties) {
			this.enabled = enabled;
			this.properties = properties;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public TimeStampingProperties getProperties() {
			return properties;
		}
	}

	private final String keyStorePath;
	private final String keyStorePassword;
	private final LocalStore localStore;
	private final TimeStamping timeStamping;

	public Settings(String keyStorePath, String keyStorePassword, LocalStore localStore, TimeStamping timeStamping) {
		this.keyStorePath = keyStorePath;
		this.keyStorePassword = keyStorePassword;
		this.localStore = localStore;
		this.timeStamping = timeStamping;
	}

	/** @return the settings last loaded or set, or null */
	public static synchronized Settings getInstance() {
		return instance;
	}

	public static synchronized void setInstance(Settings settings) {
		instance = settings;
	}

	/**
	 * Builds the settings from the values (see the class comment), loads the local store and makes them
	 * the instance.
	 *
	 * @throws EngineException (code 2999) when the local store cannot be loaded
	 */
	public static Settings load(Hashtable<String, String> values) throws EngineException {
		LocalStore localStore = new LocalStore();
		String folder = values.get(LOCALSTORE);
		if (folder != null && !folder.isEmpty()) {
			try {
				localStore = new LocalStore(new File(folder));
			} catch (Exception ex) {
				throw new EngineException("Cannot load the local store " + folder + ": " + ex.getMessage(), ex);
			}
		}
		TimeStampingProperties properties = new TimeStampingProperties(values.get(TSA_URL),
				Boolean.parseBoolean(values.get(TSA_AUTHORISATION)));
		TimeStamping timeStamping = new TimeStamping(Boolean.parseBoolean(values.get(TIMESTAMPING)), properties);
		Settings settings = new Settings(values.get(KEYSTORE), values.get(KEYSTORE_PASSWORD), localStore, timeStamping);
		setInstance(settings);
		return settings;
	}

	/** @return path of the PKCS#12 key store, or null */
	public String getKeyStorePath() {
		return keyStorePath;
	}

	/** @return password of the key store, or null when it is to be asked for */
	public String getKeyStorePassword() {
		return keyStorePassword;
	}

	/** @return the local store (empty when none is configured) */
	public LocalStore getLocalStore() {
		return localStore;
	}

	/** @return time stamping settings, never null */
	public TimeStamping getTimeStamping() {
		return timeStamping;
	}
}
