package pl.com.galmelix.xml.signatureinfo;

import javax.xml.bind.annotation.XmlAttribute;

/** Points a signature at the SignatureInfo (signed data) it signs. */
public class SignatureInfoRef {
	@XmlAttribute
	private String refId;

	public void setRefId(String refId) {
		this.refId = refId;
	}
}
