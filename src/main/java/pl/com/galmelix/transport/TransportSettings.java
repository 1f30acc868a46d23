package pl.com.galmelix.transport;

/** Global options of the data transport. */
public class TransportSettings {

	private static volatile boolean debug = false;

	private TransportSettings() {
	}

	public static void setDebug(boolean value) {
		debug = value;
	}
}
