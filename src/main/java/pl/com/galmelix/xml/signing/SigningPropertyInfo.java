package pl.com.galmelix.xml.signing;

public class SigningPropertyInfo {
}
