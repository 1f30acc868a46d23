package pl.com.galmelix.signing;

public class SignerInfoUtils {
}
