/*
 * EntryData holds this manifest: a name and an includeAll flag, which is false until set.
 */
package pl.com.galmelix.xml.model;

public class Manifest {
	private String name;
	private boolean includeAll;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIncludeAll(boolean includeAll) {
		this.includeAll = includeAll;
	}
}
