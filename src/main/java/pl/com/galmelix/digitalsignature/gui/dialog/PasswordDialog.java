package pl.com.galmelix.digitalsignature.gui.dialog;

public class PasswordDialog {
}
