/*
 * TextItem subtype whose value constructor passes the value straight to TextItem.
 */
package pl.com.galmelix.xml.model;

public class AlgorithmItem extends TextItem {
	public AlgorithmItem() {
	}

	public AlgorithmItem(String value) {
		super(value);
	}
}
