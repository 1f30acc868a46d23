package pl.com.galmelix.crypto.settings;

/** The outcome of validating the chosen certificates before signing: the engine's message about it. */
public class ValidationSettings {

	private final EngineMessage message;

	public ValidationSettings(EngineMessage message) {
		this.message = message;
	}

	public EngineMessage getMessage() {
		return message;
	}
}
