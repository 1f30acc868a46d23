package pl.com.galmelix.xml.model;

/**
 * Status of a result: its text and its numeric code (0 fine, 1 warning or invalid, 2 error, ...).
 * ResultMessage, ResultStatus, MessageType and the report's VerificationStatus are the same status.
 */
public class NameAttribute {
	private String name;
	private String code;

	public NameAttribute() {
	}

	public NameAttribute(String name, int code) {
		this.name = name;
		this.code = Integer.toString(code);
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return name;
	}

	public String getMessage() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getValue() {
		return code;
	}

	public String getIndex() {
		return code;
	}
}
