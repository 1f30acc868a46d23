/*
 * Drives the windows of SignatureProcessor and VerificationProcessor with a background thread that
 * acts as the user. answerPins polls every open window on the event dispatch thread, flattens each
 * one through collect, fills the first enabled, showing password field with the next PIN, and then
 * lets answer set every option and press OK, or Cancel for a null PIN. Each test starts answerPins
 * before the processor call, then checks the files produced and the error codes, and uses
 * assertWindowClosed to check that no MainFrame is still displayable.
 */
package pl.com.galmelix.crypto.library.simple;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.com.galmelix.crypto.library.MainFrame;
import pl.com.galmelix.demo.DemoFolder;

/** The main window that SignatureProcessor and VerificationProcessor open, driven through its PIN panel. */
public class MainWindowTest {
	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();
	private static String settings;

	@BeforeClass
	public static void writeDemoFolder() throws Exception {
		File demo = temp.newFolder("demo");
		// Binding port 0 gets a free port from the system; its number is passed to writeAll after
		// the socket has closed.
		try (ServerSocket socket = new ServerSocket(0)) {
			new DemoFolder(demo).writeAll(socket.getLocalPort());
		}
		// Time stamping is switched off in the settings that every test uses.
		settings = new String(Files.readAllBytes(new File(demo, "galmelix-crypto-demo-settings.json").toPath()),
				StandardCharsets.UTF_8).replace("\"timestamping\": true", "\"timestamping\": false");
	}

	/**
	 * Answers the PIN panel of the main window, or the password dialog, once per PIN as it becomes
	 * ready: types the PIN (the dialog remembers it for one use) and presses OK, or presses Cancel for
	 * null. Closes the windows if they do not ask within 30 s.
	 */
	private static void answerPins(String... pins) {
		Thread driver = new Thread(() -> {
			try {
				int answered = 0;
				// Up to 300 polls of 100 ms, about 30 seconds, moving on to the next PIN only
				// after one has been answered.
				for (int i = 0; i < 300 && answered < pins.length; i++) {
					Thread.sleep(100);
					String pin = pins[answered];
					// A one-element array, because a lambda can only capture effectively final
					// locals but may change their contents.
					boolean[] done = { false };
					SwingUtilities.invokeAndWait(() -> {
						for (Window window : Window.getWindows()) {
							List<Component> parts = new ArrayList<>();
							collect(window, parts);
							for (Component field : parts) {
								// done stops a second field, in the same window or another, from
								// taking the same PIN in this poll.
								if (field instanceof JPasswordField && field.isEnabled() && field.isShowing() && !done[0]) {
									((JPasswordField) field).setText(pin);
									answer(parts, pin == null ? "Cancel" : "OK");
									done[0] = true;
								}
							}
						}
					});
					answered += done[0] ? 1 : 0;
				}
				if (answered < pins.length) {
					SwingUtilities.invokeAndWait(() -> { for (Window window : Window.getWindows()) window.dispose(); });
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		driver.setDaemon(true);
		driver.start();
	}

	private static void answer(List<Component> parts, String button) {
		for (Component part : parts) {
			// Every option is set before any button is pressed, so the choices are in place when
			// OK is clicked; setSelectedIndex(1) needs a combo box with at least two entries.
			if (part instanceof JCheckBox) {
				((JCheckBox) part).setSelected(true);
			} else if (part instanceof JComboBox) {
				((JComboBox<?>) part).setSelectedIndex(1);
			} else if (part instanceof JSpinner) {
				((JSpinner) part).setValue(1);
			}
		}
		for (Component part : parts) {
			// Buttons are matched by exact text, so only the OK or the Cancel button is clicked.
			if (part instanceof JButton && ((JButton) part).getText().equals(button)) {
				((JButton) part).doClick();
			}
		}
	}

	private static void collect(Container container, List<Component> parts) {
		for (Component part : container.getComponents()) {
			// Pre-order walk: each container is listed before its children, so the list covers the
			// whole tree.
			parts.add(part);
			if (part instanceof Container) {
				collect((Container) part, parts);
			}
		}
	}

	private static void assertWindowClosed() {
		for (Frame frame : Frame.getFrames()) {
			// Fails if any MainFrame is still displayable, that is, not yet disposed.
			assertFalse(frame instanceof MainFrame && frame.isDisplayable());
		}
	}

	@Test(timeout = 60000)
	public void signsAFileWithThePinTypedInTheWindowAndVerifiesIt() throws Exception {
		File in = temp.newFile("document.txt");
		Files.write(in.toPath(), "signed in the window".getBytes(StandardCharsets.UTF_8));
		File out = new File(temp.getRoot(), "document.txt.p7s");
		answerPins("1234");
		// The driver already runs, so it is polling when the window asks during this call; false
		// gives a signature that carries the file's bytes, as checked below.
		new SignatureProcessor(settings).createSignature_PKCS7(in.getPath(), out.getPath(), false);
		assertWindowClosed();

		CMSSignedData signed = new CMSSignedData(Files.readAllBytes(out.toPath()));
		assertArrayEquals(Files.readAllBytes(in.toPath()), (byte[]) signed.getSignedContent().getContent());
		SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
		// The signer's certificate is picked from those embedded by its SignerIdentifier, and
		// BouncyCastle checks the signature with it directly.
		X509CertificateHolder certificate = (X509CertificateHolder) signed.getCertificates().getMatches(signer.getSID()).iterator().next();
		assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)));

		new VerificationProcessor(settings).verifySignature(out.getPath());
		assertWindowClosed();
		byte[] damaged = Files.readAllBytes(out.toPath());
		// Flipping one bit 40 bytes before the end is enough for verification to throw with code
		// 2.
		damaged[damaged.length - 40] ^= 1;
		Files.write(out.toPath(), damaged);
		try {
			new VerificationProcessor(settings).verifySignature(out.getPath());
			fail("a damaged signature verified");
		} catch (VerificationProcessorException e) {
			assertEquals(2, e.getCode());
		}
		assertWindowClosed();
	}

	@Test(timeout = 60000)
	public void aWrongPinIsAskedAgainAndCancellingFails() throws Exception {
		File in = temp.newFile("cancelled.txt");
		File out = new File(temp.getRoot(), "cancelled.txt.p7s");
		// The wrong PIN 0000 comes first and the panel asks again; the null that follows presses
		// Cancel.
		answerPins("0000", null);
		try {
			new SignatureProcessor(settings).createSignature_PKCS7(in.getPath(), out.getPath(), false);
			fail("signed without a PIN");
		} catch (SignatureProcessorException e) {
			// Cancelling surfaces as code 3003 with this message, and no output file is written.
			assertEquals(3003, e.getCode());
			assertEquals("Password entry was cancelled by the user.", e.getMessage());
		}
		assertWindowClosed();
		assertFalse(out.exists());
	}

	@Test(timeout = 60000)
	public void withoutTheWindowTheDialogAsksAndRemembersThePasswordForOneUse() throws Exception {
		SignatureProcessor processor = new SignatureProcessor(settings);
		processor.setDisplayWindow(false);
		byte[] data = { 1, 2, 3 };
		processor.setSigPassword("1234".toCharArray());
		processor.createSignature_PKCS7(data, false); // the password set is wiped after this call: the dialog asks next
		// The dialog gets 1234 on the next call and is cancelled on the call after that.
		answerPins("1234", null);
		assertArrayEquals(data, (byte[]) new CMSSignedData(processor.createSignature_PKCS7(data, false)).getSignedContent().getContent());
		try {
			processor.createSignature_PKCS7(data, false);
			fail("signed after the remembered password was used up and the dialog was cancelled");
		} catch (SignatureProcessorException e) {
			assertEquals("Password entry was cancelled by the user.", e.getDetails());
		}
	}
}
