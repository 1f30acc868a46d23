package pl.com.galmelix.xml.signatureinfo;

/** An archive time stamp (XAdES-A): its time and its authority's certificate. */
public class ArchiveTimeStamp extends SignatureTimeStamp {
}
