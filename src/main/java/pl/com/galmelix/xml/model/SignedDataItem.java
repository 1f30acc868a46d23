package pl.com.galmelix.xml.model;

import pl.com.galmelix.xml.model.tree.ElementEntry;
import pl.com.galmelix.xml.model.tree.ElementGroup;

/** A time-stamping task for data given in the task list: one document. */
public class SignedDataItem extends ElementGroup {
	public ElementEntry getNode() {
		ElementEntry[] entries = getEntries();
		return entries.length > 0 ? entries[0] : null;
	}
}
