package pl.com.galmelix.crypto.provider.toolkit;

public class TokenPinDialog {
}
