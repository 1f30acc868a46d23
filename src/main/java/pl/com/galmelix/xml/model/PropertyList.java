package pl.com.galmelix.xml.model;

/** The verification settings of a signature (alias of OptionGroup). */
public class PropertyList extends OptionGroup {
}
