package pl.com.galmelix.crypto.provider.toolkit;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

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

		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> {
			password = pinField.getPassword();
			dispose();
		});
		pinField.addActionListener(e -> ok.doClick());
		cancel.addActionListener(e -> {
			password = null;
			dispose();
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);

		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(owner);
	}

	/** @return the PIN given, or null when the dialog was cancelled or closed */
	public char[] getPassword() {
		return password;
	}
}
