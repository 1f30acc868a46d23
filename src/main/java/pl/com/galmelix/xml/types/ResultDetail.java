/*
 * Passes label and code straight to InfoElement and adds nothing else.
 */
package pl.com.galmelix.xml.types;

import pl.com.galmelix.xml.model.InfoElement;

public class ResultDetail extends InfoElement {
	public ResultDetail(String label, int code) {
		super(label, code);
	}
}
