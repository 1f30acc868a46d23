package pl.com.galmelix.xml.model.tree;

import pl.com.galmelix.xml.model.CertificateData;

/** A document that gets an RFC 3161 time-stamp token. */
public class ElementEntry extends ElementItem {
	public CertificateData getElementData() {
		return getInput();
	}
}
