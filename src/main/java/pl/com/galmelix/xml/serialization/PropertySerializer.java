package pl.com.galmelix.xml.serialization;

public class PropertySerializer {
}
