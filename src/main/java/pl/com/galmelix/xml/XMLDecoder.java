package pl.com.galmelix.xml;

public class XMLDecoder {
}
