package pl.com.galmelix.xml.model;

/**
 * Where the signed content of detached signatures is: type 0 not named, 1 by file name,
 * any other type by a URL relative to the location.
 */
public class OriginInfo {
	private int type;
	private String location;

	public int getType() {
		return type;
	}

	public String getLocation() {
		return location;
	}
}
