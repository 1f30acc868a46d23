package pl.com.galmelix.crypto.library.gui;

public class PasswordWindow {
}
