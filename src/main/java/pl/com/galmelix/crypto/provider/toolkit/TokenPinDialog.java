package pl.com.galmelix.crypto.provider.toolkit;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import pl.com.galmelix.crypto.library.gui.DialogFactory;

/** Modal dialog that asks for the PIN of a token. */
public class TokenPinDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JPasswordField pinField = new JPasswordField(16);
	private char[] password = null;

	/**
	 * @param owner owner frame, may be null
	 * @param token the token whose PIN is asked for
	 * @param retry true when the previous PIN was wrong
	 */
	public TokenPinDialog(Frame owner, TokenDescription token, boolean retry) {
		super(owner, "PIN", true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		JPanel fields = new JPanel(new GridLayout(0, 1, 4, 4));
		if (retry) {
			fields.add(new JLabel("Wrong PIN. Enter it again."));
		}
		fields.add(new JLabel("PIN of token " + token + ":"));
		fields.add(pinField);
		fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		DialogFactory.layOut(this, fields, pinField, text -> password = text);
	}

	/** @return the PIN given, or null when the dialog was cancelled or closed */
	public char[] getPassword() {
		return password;
	}
}
