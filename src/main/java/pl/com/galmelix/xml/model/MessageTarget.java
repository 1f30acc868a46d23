package pl.com.galmelix.xml.model;

public interface MessageTarget {
}
