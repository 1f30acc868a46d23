package pl.com.galmelix.xml.model;

public class Base64Data {
}
