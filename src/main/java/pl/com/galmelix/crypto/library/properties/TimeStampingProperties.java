package pl.com.galmelix.crypto.library.properties;

public class TimeStampingProperties {
}
