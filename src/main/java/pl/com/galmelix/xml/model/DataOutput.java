package pl.com.galmelix.xml.model;

/** Where the signed data of verified signatures goes (alias of OutputSettings). */
public class DataOutput extends OutputSettings {
}
