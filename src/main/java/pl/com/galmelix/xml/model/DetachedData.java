package pl.com.galmelix.xml.model;

/** The signed data of a detached signature (alias of DataReference). */
public class DetachedData extends DataReference {
}
