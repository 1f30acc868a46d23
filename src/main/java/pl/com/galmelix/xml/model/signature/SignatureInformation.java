package pl.com.galmelix.xml.model.signature;

public class SignatureInformation {
}
