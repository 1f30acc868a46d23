package pl.com.galmelix.xml.model.common;

public class GroupId {
}
