package pl.com.galmelix.xml.model.encryption;

public class TimeRef {
}
