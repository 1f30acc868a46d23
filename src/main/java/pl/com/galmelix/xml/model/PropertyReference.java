package pl.com.galmelix.xml.model;

/** A reference to signed properties of an archival XAdES signature. */
public class PropertyReference extends Reference {
}
