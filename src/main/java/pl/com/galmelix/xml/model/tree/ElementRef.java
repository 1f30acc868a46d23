package pl.com.galmelix.xml.model.tree;

import pl.com.galmelix.xml.model.CertificateData;

/** A signature that gets a signature time stamp. */
public class ElementRef extends ElementItem {
	public CertificateData getRefData() {
		return getInput();
	}
}
