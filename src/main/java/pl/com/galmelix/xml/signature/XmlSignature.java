package pl.com.galmelix.xml.signature;

public class XmlSignature {
}
