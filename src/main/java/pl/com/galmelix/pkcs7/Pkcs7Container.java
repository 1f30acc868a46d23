package pl.com.galmelix.pkcs7;

public class Pkcs7Container {
}
