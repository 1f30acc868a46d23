/*
 * CertificateData that also carries a plain string value next to its URI or data.
 */
package pl.com.galmelix.xml.model;

public class CertificateInfo extends CertificateData {
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
