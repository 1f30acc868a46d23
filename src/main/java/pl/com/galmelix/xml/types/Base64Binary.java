package pl.com.galmelix.xml.types;

public class Base64Binary {
}
