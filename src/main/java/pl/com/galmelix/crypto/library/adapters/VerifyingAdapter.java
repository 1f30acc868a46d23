package pl.com.galmelix.crypto.library.adapters;

public class VerifyingAdapter {
}
