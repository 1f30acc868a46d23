/*
 * CertKeyInfo holds this TextItem as the certificate's key usage.
 */
package pl.com.galmelix.xml.model;

public class KeyUsageItem extends TextItem {
	public KeyUsageItem() {
	}

	public KeyUsageItem(String value) {
		super(value);
	}
}
