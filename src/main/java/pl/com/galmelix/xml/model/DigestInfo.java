package pl.com.galmelix.xml.model;

/** Holds the report values built for a verified signature (alias of ResultHolder). */
public class DigestInfo extends ResultHolder {
}
