/*
 * Keeps binary data as Base64 text, which is the element's XML value, and encodes or decodes it on
 * each byte access.
 */
package pl.com.galmelix.xml.model;

import javax.xml.bind.annotation.XmlValue;

import java.util.Base64;

/** Data given in the task list itself, kept as Base64 text. */
public class BinaryData {
	@XmlValue
	private String text = "";

	public BinaryData() {
	}

	public BinaryData(byte[] data) {
		setData(data);
	}

	public byte[] getData() {
		// The MIME decoder ignores line breaks, so wrapped Base64 text still decodes.
		return text == null ? null : Base64.getMimeDecoder().decode(text);
	}

	public void setData(byte[] data) {
		text = data == null ? null : Base64.getEncoder().encodeToString(data);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
