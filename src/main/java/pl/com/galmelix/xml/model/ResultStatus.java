/*
 * ResultMessage subtype; its empty constructor is package-private, so only this package can call
 * it.
 */
package pl.com.galmelix.xml.model;

public class ResultStatus extends ResultMessage {
	ResultStatus() {
	}

	public ResultStatus(String name, int code) {
		super(name, code);
	}
}
