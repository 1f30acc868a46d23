package pl.com.galmelix.xml.model;

/** The time settings of a verified signature (alias of TimeStamp). */
public class TimeStampRef extends TimeStamp {
}
