package pl.com.galmelix.crypto.provider.toolkit;

/** A token (card) that holds keys: its name and label. */
public class TokenDescription {

	private final String name;
	private final String label;

	public TokenDescription(String name, String label) {
		this.name = name;
		this.label = label;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label != null && !label.isEmpty() ? label : name;
	}
}
