/*
 * Checks MessageManagerLib's lookups: keys to texts with a fallback for unknown keys, status texts
 * back to codes 0 to 4 or -1, and how a set language changes that mapping.
 */
package pl.com.galmelix.crypto.library.c;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class MessageManagerLibTest {
	@After
	public void noLanguage() {
		// The language is static state, so it is reset after each test to keep the other tests on
		// the default texts.
		MessageManagerLib.setLanguage(null);
	}

	@Test
	public void givesTextsAndTheFallbackForUnknownKeys() {
		assertEquals("Error", MessageManagerLib.getMessage("status.error"));
		assertEquals("Message not found", MessageManagerLib.getMessage("no.such.key"));
	}

	@Test
	public void mapsStatusTextsBackToTheirCodes() {
		assertEquals(0, MessageManagerLib.resolveCode(MessageManagerLib.getMessage("status.success")));
		assertEquals(1, MessageManagerLib.resolveCode(MessageManagerLib.getMessage("status.not.performed")));
		assertEquals(2, MessageManagerLib.resolveCode(MessageManagerLib.getMessage("status.error")));
		assertEquals(3, MessageManagerLib.resolveCode(MessageManagerLib.getMessage("status.verification.error")));
		assertEquals(4, MessageManagerLib.resolveCode(MessageManagerLib.getMessage("status.not.verified")));
		assertEquals(-1, MessageManagerLib.resolveCode("Some other text"));
	}

	@Test
	public void withALanguageSetOnlyTheFirstStatusIsCompared() {
		MessageManagerLib.setLanguage("pl");
		assertEquals("pl", MessageManagerLib.getLanguage());
		// With pl set, the success text resolves to 1 and the error text to 0, where without a
		// language they give 0 and 2.
		assertEquals(1, MessageManagerLib.resolveCode(MessageManagerLib.getMessage("status.success")));
		assertEquals(0, MessageManagerLib.resolveCode(MessageManagerLib.getMessage("status.error")));
	}
}
