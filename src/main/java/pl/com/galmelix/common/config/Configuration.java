package pl.com.galmelix.common.config;

/** Build-time options of the password handling. */
public class Configuration {

	private Configuration() {
	}

	/** @return true: the password dialog honours a maximum count of password attempts */
	public static boolean isPasswordCountLimited() {
		return true;
	}
}
