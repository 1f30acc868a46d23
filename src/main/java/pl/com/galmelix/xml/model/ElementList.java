package pl.com.galmelix.xml.model;

import java.util.ArrayList;
import java.util.List;

/** A list of report values. */
public class ElementList {
	private List<Object> element = new ArrayList<>();

	public void add(Object value) {
		element.add(value);
	}
}
