package pl.com.galmelix.crypto.library.gui;

public interface ErrorListener {
}
