package pl.com.galmelix.xml.model;

/** Where the signed data of a verified signature goes (alias of DataReference). */
public class OutputLocation extends DataReference {
}
