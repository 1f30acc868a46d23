/*
 * TextItem subtype whose constructors set no value or the given one.
 */
package pl.com.galmelix.xml.model;

public class SubjectItem extends TextItem {
	public SubjectItem() {
	}

	public SubjectItem(String value) {
		super(value);
	}
}
