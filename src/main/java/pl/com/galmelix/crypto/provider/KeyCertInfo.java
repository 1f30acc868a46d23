package pl.com.galmelix.crypto.provider;

public class KeyCertInfo {
}
