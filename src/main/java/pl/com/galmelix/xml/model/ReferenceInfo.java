package pl.com.galmelix.xml.model;

/** A reference to signed properties (alias of PropertyReference). */
public class ReferenceInfo extends PropertyReference {
}
