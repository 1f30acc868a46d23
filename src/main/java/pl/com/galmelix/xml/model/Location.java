package pl.com.galmelix.xml.model;

/** A location given by its href (alias of FileLocation). */
public class Location extends FileLocation {
	public Location() {
	}

	public Location(String value) {
		super(value);
	}
}
