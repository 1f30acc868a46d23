package pl.com.galmelix.xml;

public class XmlException extends Exception {
}
