/*
 * Keeps warnings in the order they are added, duplicates included, and JAXB writes each one as a
 * repeated warning element with no wrapper.
 */
package pl.com.galmelix.xml.report;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

/** The warnings of a verification. */
public class WarningList {
	@XmlElement(name = "warning")
	private List<Warning> warnings = new ArrayList<>();

	public void add(Warning warning) {
		warnings.add(warning);
	}
}
