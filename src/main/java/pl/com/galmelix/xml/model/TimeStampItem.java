package pl.com.galmelix.xml.model;

/** The time stamp whose time a verification uses (alias of TimeStampReference). */
public class TimeStampItem extends TimeStampReference {
}
