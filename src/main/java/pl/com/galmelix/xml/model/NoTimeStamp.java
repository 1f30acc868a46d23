package pl.com.galmelix.xml.model;

/** Marks a signature verified without a time stamp: the current time is used. */
public class NoTimeStamp {
}
