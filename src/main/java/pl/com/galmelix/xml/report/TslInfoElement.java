package pl.com.galmelix.xml.report;

import pl.com.galmelix.xml.report.tsl.TslEntry;

/** Trusted-list information about the signer's certificate. */
public class TslInfoElement {
	private TslEntry entry;

	public void setEntry(TslEntry entry) {
		this.entry = entry;
	}
}
