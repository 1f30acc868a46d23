/*
 * Checks that parseSettings turns a flat JSON object into a table of strings, decoding the
 * password and leaving nulls out.
 */
package pl.com.galmelix.crypto.library.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Hashtable;

import org.junit.Test;

public class JsonSettingsReaderTest {
	@Test
	public void decodesPasswordValuesAndKeepsTheOthers() throws Exception {
		// The password is URL-encoded and then Base64-encoded, the form that parseSettings has to
		// undo.
		String password = Base64.getEncoder().encodeToString(
				URLEncoder.encode("p@ss wörd&1", "UTF-8").getBytes(StandardCharsets.UTF_8));
		Hashtable<String, String> values = JsonSettingsReader.parseSettings("{\"keystore\": \"card.p12\", "
				+ "\"keystore_pwd\": \"" + password + "\", \"timestamping\": false, \"tsa_authorisation\": true, "
				+ "\"localstore\": null}");
		assertEquals("card.p12", values.get("keystore"));
		assertEquals("p@ss wörd&1", values.get("keystore_pwd"));
		// JSON booleans come back as their text.
		assertEquals("false", values.get("timestamping"));
		assertEquals("true", values.get("tsa_authorisation"));
		// A null value is left out of the table rather than stored.
		assertFalse(values.containsKey("localstore"));
	}
}
