package pl.com.galmelix.crypto.settings;

/** A message of the engine: code, description and details (each may be null). */
public class EngineMessage {

	private final Integer code;
	private final String description;
	private final String details;

	public EngineMessage(Integer code, String description, String details) {
		this.code = code;
		this.description = description;
		this.details = details;
	}

	public Integer getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String getDetails() {
		return details;
	}
}
