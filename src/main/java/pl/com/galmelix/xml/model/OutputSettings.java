package pl.com.galmelix.xml.model;

/**
 * Where the signed data of verified signatures goes: mode 0 nowhere, 1 inline in the task list,
 * any other mode to a file in the directory given by the path.
 */
public class OutputSettings {
	private int mode;
	private String path;

	public int getMode() {
		return mode;
	}

	public String getPath() {
		return path;
	}

	public String getDirectory() {
		return path;
	}
}
