package pl.com.galmelix.xml.report.tsl;

import pl.com.galmelix.xml.report.ValueElement;

/** Operator of the trusted list's scheme. */
public class SchemeOperator extends ValueElement {
	public SchemeOperator() {
	}

	public SchemeOperator(String value) {
		super(value);
	}
}
