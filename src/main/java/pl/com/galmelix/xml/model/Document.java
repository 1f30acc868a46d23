package pl.com.galmelix.xml.model;

/** A document of a verification request (alias of ObjectData). */
public class Document extends ObjectData {
}
