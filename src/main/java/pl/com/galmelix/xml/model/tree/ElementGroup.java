package pl.com.galmelix.xml.model.tree;

import java.util.ArrayList;
import java.util.List;

/** A time-stamping task: documents that get a token, signatures that get a signature time stamp. */
public class ElementGroup {
	private List<ElementEntry> document = new ArrayList<>();
	private List<ElementRef> signature = new ArrayList<>();

	public ElementEntry[] getEntries() {
		return document.toArray(new ElementEntry[0]);
	}

	public ElementRef[] getRefs() {
		return signature.toArray(new ElementRef[0]);
	}

}
