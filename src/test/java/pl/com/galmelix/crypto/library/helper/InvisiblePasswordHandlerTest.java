package pl.com.galmelix.crypto.library.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.demo.DemoFolder;

public class InvisiblePasswordHandlerTest {
	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();
	private static KeyCertInfo qualified;
	private static KeyCertInfo plain;

	@BeforeClass
	public static void readTheCard() throws Exception {
		File demo = temp.newFolder("demo");
		new DemoFolder(demo).writeAll(0);
		KeyStore card = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(demo, "card.p12"))) {
			card.load(in, DemoFolder.PASSWORD);
		}
		qualified = new KeyCertInfo((X509Certificate) card.getCertificate("qualified"));
		plain = new KeyCertInfo((X509Certificate) card.getCertificate("plain"));
	}

	@Test
	public void givesThePrimaryAndSecondaryPasswordsToTheirKeysAndRefusesARetry() throws Exception {
		InvisiblePasswordHandler handler = new InvisiblePasswordHandler("first".toCharArray(), "second".toCharArray());
		PasswordContainer passwords = new PasswordContainer();
		handler.getPassword(qualified, passwords, false);
		assertNull(passwords.getPassword(qualified));
		handler.setPrimaryKeyCert(qualified);
		handler.setSecondaryKeyCert(plain);
		handler.getPassword(qualified, passwords, false);
		handler.getPassword(plain, passwords, false);
		assertArrayEquals("first".toCharArray(), passwords.getPassword(qualified));
		assertArrayEquals("second".toCharArray(), passwords.getPassword(plain));
		try {
			new InvisiblePasswordHandler("one".toCharArray()).getPassword(plain, passwords, true);
			fail();
		} catch (PasswordException e) {
			assertEquals(3001, e.getCode());
		}
	}

	@Test
	public void passwordsLastForTheirUsesOrUntilTheirDate() {
		PasswordContainer passwords = new PasswordContainer();
		passwords.setPasswordValidity(qualified, "twice".toCharArray(), 2);
		assertArrayEquals("twice".toCharArray(), passwords.getPassword(qualified));
		assertArrayEquals("twice".toCharArray(), passwords.getPassword(qualified));
		assertNull(passwords.getPassword(qualified));
		passwords.setPasswordValidity(plain, "until".toCharArray(), new Date(System.currentTimeMillis() + 60000));
		for (int i = 0; i < 5; i++) {
			assertArrayEquals("until".toCharArray(), passwords.getPassword(plain));
		}
		passwords.setPasswordValidity(plain, "expired".toCharArray(), new Date(System.currentTimeMillis() - 1));
		assertNull(passwords.getPassword(plain));
	}
}
