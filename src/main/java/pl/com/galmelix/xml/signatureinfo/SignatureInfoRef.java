package pl.com.galmelix.xml.signatureinfo;

public class SignatureInfoRef {
}
