package pl.com.galmelix.xml.model;

/**
 * enabled is static, so it is one flag for all instances, not one per item.
 */
public class SerialInfo extends TextItem {
	/** Switched on by the library facade when it starts. */
	public static boolean enabled;

	public SerialInfo() {
	}

	public SerialInfo(String value) {
		super(value);
	}
}
