package pl.com.galmelix.xml.report;

/** One warning of the verification. */
public class Warning extends ValueElement {
	public Warning() {
	}

	public Warning(String value) {
		super(value);
	}
}
