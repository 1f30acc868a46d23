package pl.com.galmelix.xml.signatureinfo;

public class SignatureTimeStamps {
}
