package pl.com.galmelix.xml.signatureinfo;

public class TimeStampX509Data {
}
