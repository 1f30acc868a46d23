package pl.com.galmelix.xml.report.tsl;

import pl.com.galmelix.xml.report.ValueElement;

/** Territory of the trusted list's scheme. */
public class SchemeTerritory extends ValueElement {
	public SchemeTerritory() {
	}

	public SchemeTerritory(String value) {
		super(value);
	}
}
