/*
 * Runs task-file signing and verification through CryptoLibrary2 and FileBase64Encoder against a
 * demo folder written into a temporary directory, with a daemon thread acting as the user at the
 * PIN field. typePin polls every open window on the event dispatch thread through type, fills the
 * first enabled, showing password field, fires its action and counts its latch down, so a test can
 * assert the latch reached zero to prove a PIN was asked for. The encoder test swaps System.out to
 * read what FileBase64Encoder prints and restores it afterwards.
 */
package pl.com.galmelix.crypto.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.CountDownLatch;

import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.bouncycastle.cms.CMSSignedData;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.Rule;

import pl.com.galmelix.crypto.common.utils.EngineException;
import pl.com.galmelix.crypto.library.helper.LibraryException;
import pl.com.galmelix.crypto.settings.Settings;
import pl.com.galmelix.demo.DemoFolder;
import pl.com.galmelix.xml.XMLDecoder;

/** Task files run in the main window, and FileBase64Encoder; the PIN is typed into the window's PIN panel. */
public class TaskFilesTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** Types the PIN into the PIN panel once it is ready; the latch is down when it was typed. */
	private static CountDownLatch typePin(String pin) {
		CountDownLatch typed = new CountDownLatch(1);
		Thread driver = new Thread(() -> {
			// At most 300 polls of 100 ms, about 30 seconds, ending early once the latch is down;
			// if no field ever appears the thread simply stops and the latch stays at one.
			for (int i = 0; i < 300 && typed.getCount() > 0; i++) {
				try {
					Thread.sleep(100);
					// Component trees are read and changed on the event dispatch thread, so each
					// poll runs there and the driver waits until it has finished.
					SwingUtilities.invokeAndWait(() -> { for (Window window : Window.getWindows()) type(window, pin, typed); });
				} catch (Exception e) {
					// An interrupt or a failure inside a poll ends the driver quietly, leaving the
					// latch at one.
					return;
				}
			}
		});
		// Daemon, so a driver that is still polling never keeps the JVM running after the tests.
		driver.setDaemon(true);
		driver.start();
		return typed;
	}

	private static void type(Container container, String pin, CountDownLatch typed) {
		for (Component part : container.getComponents()) {
			// The count check puts the PIN into only one field, once: after the first match the
			// latch is zero and later fields, in this window or others, are skipped.
			if (part instanceof JPasswordField && part.isEnabled() && part.isShowing() && typed.getCount() > 0) {
				((JPasswordField) part).setText(pin);
				((JPasswordField) part).postActionEvent();
				typed.countDown();
			} else if (part instanceof Container) {
				// Password fields sit inside nested panels, so containers are searched depth
				// first.
				type((Container) part, pin, typed);
			}
		}
	}

	@Test(timeout = 60000)
	public void aConfiguredTaskListRunsFromItsUrlAndIsRemoved() throws Exception {
		File demo = temp.newFolder("demo");
		new DemoFolder(demo).writeAll(0);
		CryptoLibrary2 library = new CryptoLibrary2(new String(Files.readAllBytes(new File(demo, "galmelix-crypto-demo-settings.json").toPath()), StandardCharsets.UTF_8));
		byte[] content = "contract".getBytes(StandardCharsets.UTF_8);
		File document = temp.newFile("contract.bin");
		Files.write(document.toPath(), content);
		File task = new File(temp.getRoot(), "task.xml");
		// fetchFromUrl takes the task location Base64-encoded, not as a plain URI.
		String url = CryptoLibrary2.stringToBase64(task.toURI().toString());

		// false configures a signing task, and the task file's text must name the document's URI,
		// as the next line checks.
		CryptoLibrary2.configureTask(false, document, task.toURI());
		assertTrue(library.getUriContent(task.toURI()).contains(document.toURI().toString()));
		// The typist starts before fetchFromUrl so it is already polling when the PIN panel shows
		// during that call.
		CountDownLatch typed = typePin("1234");
		assertEquals("0;0;Success;The signature was created.", CryptoLibrary2.formatSignatureResult(library.fetchFromUrl(url)));
		// Zero proves the PIN panel was really shown and answered.
		assertEquals(0, typed.getCount());
		File signature = new File(temp.getRoot(), "contract.bin.p7s");
		// The signature is written beside the document with .p7s appended and carries the
		// document's bytes inside it.
		assertArrayEquals(content, (byte[]) new CMSSignedData(Files.readAllBytes(signature.toPath())).getSignedContent().getContent());

		// true configures verification of the signature just made; code 0 in the first property of
		// the first item means it verified.
		CryptoLibrary2.configureTask(true, signature, task.toURI());
		assertEquals("0", new XMLDecoder().decode(library.fetchFromUrl(url)).getObjectGroups()[0].getObjectItems()[0].getProperties()[0]
				.getResult().getStatus().getCode());
		library.removeTask(task.toURI());
		assertFalse(task.exists());
		// Removing a task file that no longer exists throws LibraryException.
		try {
			library.removeTask(task.toURI());
			fail("removed a task file twice");
		} catch (LibraryException expected) {
		}
		// With the task file gone, the same URL can no longer be fetched.
		try {
			library.fetchFromUrl(url);
			fail("ran a task list that is gone");
		} catch (EngineException expected) {
		}
	}

	/** A program may call configureTask first (no settings yet) for a text file, an XML file and a signature. */
	@Test(timeout = 60000)
	public void configureTaskIsAProgramsFirstCall() throws Exception {
		File demo = temp.newFolder("demo");
		new DemoFolder(demo).writeAll(0);
		File task = new File(temp.getRoot(), "task.xml");
		for (String name : new String[] { "note.txt", "note.xml", "note_signed.xml" }) {
			File file = new File(temp.getRoot(), name);
			// note.txt and note.xml do not exist yet, so they are written and signed with a PIN;
			// note_signed.xml is treated as a signature to verify only if it already exists when
			// its turn comes.
			boolean signed = file.exists();
			if (!signed) {
				Files.write(file.toPath(), "<note>a</note>".getBytes(StandardCharsets.UTF_8));
				typePin("1234");
			}
			// Clearing the shared Settings instance makes each configureTask run as if nothing had
			// been set up.
			Settings.setInstance(null);
			CryptoLibrary2.configureTask(signed, file, task.toURI());
			String result = new CryptoLibrary2(new String(Files.readAllBytes(new File(demo, "galmelix-crypto-demo-settings.json").toPath()),
					StandardCharsets.UTF_8)).fetchFromUrl(CryptoLibrary2.stringToBase64(task.toURI().toString()));
			// The raw result is the assertion message; a formatted result begins with its status
			// code, 0 for success.
			assertTrue(result, CryptoLibrary2.formatSignatureResult(result).startsWith("0;"));
		}
	}

	@Test(timeout = 60000)
	public void fileBase64EncoderPrintsTheCardsCertificatesAndSignsWithTheFirst() throws Exception {
		new DemoFolder(new File("demo")).writeAll(0); // the tests' working directory is the build folder
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Output is captured in UTF-8 with autoflush, and the finally block restores the real
		// stream even if main throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		CountDownLatch typed = typePin("1234");
		try {
			FileBase64Encoder.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals(0, typed.getCount());
		String text = printed.toString("UTF-8");
		// Splitting on the marker gives one more piece than there are markers, so two certificates
		// give three pieces.
		assertEquals(text, 2, text.split("Certificate: <").length - 1);
		assertTrue(text, text.contains("CN=Jan Kowalski") && text.contains("CN=Anna Nowak"));

		// load(null, null) initialises a store with no entries; storing it under the demo password
		// replaces the card file.
		KeyStore empty = KeyStore.getInstance("PKCS12");
		empty.load(null, null);
		try (OutputStream card = new FileOutputStream(new File("demo", "card.p12"))) {
			empty.store(card, DemoFolder.PASSWORD);
		}
		FileBase64Encoder.main(new String[0]); // a card without certificates signs nothing
	}
}
