package pl.com.galmelix.crypto.provider.interfaces;

public interface IPasswordHandler {
}
