package pl.com.galmelix.xml.types;

public class SubjectName {
}
