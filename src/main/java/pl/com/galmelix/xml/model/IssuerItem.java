/*
 * CertKeyInfo holds this TextItem as the certificate's issuer.
 */
package pl.com.galmelix.xml.model;

public class IssuerItem extends TextItem {
	public IssuerItem() {
	}

	public IssuerItem(String value) {
		super(value);
	}
}
