package pl.com.galmelix.xml.model;

/** The kinds of report values asked for, as one example value of each kind. */
public class ElementSet {
	private Object[] elements = new Object[0];

	public ElementSet(Object... elements) {
		this.elements = elements;
	}

	public Object[] getElements() {
		return elements;
	}
}
