package pl.com.galmelix.xml.model;

import javax.xml.bind.annotation.XmlElement;

/**
 * Detail of a result: its description and its detail code (2999 unknown error, 3003 cancelled, ...).
 * MessageProperty, MessageDetail and the report's ResultInfo and FaultInfo are the same detail.
 */
public class InfoElement {
	/**
	 * The label is marshalled under the element name Description.
	 */
	@XmlElement(name = "Description")
	private String label;
	/**
	 * The code is kept as decimal text: 2999 becomes "2999".
	 */
	private String count;

	public InfoElement() {
	}

	public InfoElement(String label, int code) {
		this.label = label;
		this.count = Integer.toString(code);
	}

	public String getLabel() {
		return label;
	}

	public String getText() {
		return label;
	}

	public String getDescription() {
		return label;
	}

	public String getCount() {
		return count;
	}
}
