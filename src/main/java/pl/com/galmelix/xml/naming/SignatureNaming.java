package pl.com.galmelix.xml.naming;

public class SignatureNaming {
}
