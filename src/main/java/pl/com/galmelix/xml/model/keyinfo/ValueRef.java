package pl.com.galmelix.xml.model.keyinfo;

public class ValueRef {
}
