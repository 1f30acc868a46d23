package pl.com.galmelix.xml.model;

/** Marks a signature verified without a time stamp (alias of NoTimeStamp). */
public class EmptyItem extends NoTimeStamp {
}
