package pl.com.galmelix.xml.util;

public class XmlSignatures {
}
