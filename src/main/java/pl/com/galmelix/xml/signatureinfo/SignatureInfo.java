package pl.com.galmelix.xml.signatureinfo;

import javax.xml.bind.annotation.XmlAttribute;

import pl.com.galmelix.xml.types.Base64Binary;
import pl.com.galmelix.xml.types.StringValue;

/** The data a signature signs: the data itself, or the key (name) it is known by. */
public class SignatureInfo {
	@XmlAttribute
	private String id;
	private StringValue dataKey;
	private Base64Binary data;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public StringValue getDataKey() {
		return dataKey;
	}

	public void setDataKey(StringValue dataKey) {
		this.dataKey = dataKey;
	}

	public Base64Binary getData() {
		return data;
	}

	public void setData(Base64Binary data) {
		this.data = data;
	}
}
