package pl.com.galmelix.crypto.provider;

import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import pl.com.galmelix.crypto.provider.toolkit.TokenDescription;

/**
 * Passwords remembered per key (matched by its certificate bytes) or per token (matched by name and
 * label), each valid for a number of uses or until a date. Setting a password again replaces it.
 */
public class PasswordContainer {

	private static final class Entry {
		private final char[] password;
		private int uses;
		private final Date until;

		private Entry(char[] password, int uses, Date until) {
			this.password = password.clone();
			this.uses = uses;
			this.until = until;
		}

		private boolean isValid() {
			return until != null ? new Date().before(until) : uses > 0;
		}
	}

	private final Map<String, Entry> entries = new HashMap<>();

	private static String keyOf(KeyCertInfo key) {
		byte[] cert = key.getCert();
		return "key:" + (cert == null ? "" : Base64.getEncoder().encodeToString(cert));
	}

	private static String keyOf(TokenDescription token) {
		return "token:" + token.getName() + "\u0000" + token.getLabel();
	}

	/** Keeps the key's password for the given number of uses. */
	public synchronized void setPasswordValidity(KeyCertInfo key, char[] password, int uses) {
		put(keyOf(key), new Entry(password, uses, null));
	}

	/** Keeps the key's password until the given time. */
	public synchronized void setPasswordValidity(KeyCertInfo key, char[] password, Date until) {
		put(keyOf(key), new Entry(password, 0, until));
	}

	/** Keeps the token's password for the given number of uses. */
	public synchronized void setPasswordValidity(TokenDescription token, char[] password, int uses) {
		put(keyOf(token), new Entry(password, uses, null));
	}

	/** @return the key's password (one use is consumed), or null when none is valid */
	public synchronized char[] getPassword(KeyCertInfo key) {
		return take(keyOf(key));
	}

	private void put(String key, Entry entry) {
		Entry old = entries.put(key, entry);
		if (old != null) {
			Arrays.fill(old.password, '\0');
		}
	}

	private char[] take(String key) {
		Entry entry = entries.get(key);
		if (entry == null) {
			return null;
		}
		if (!entry.isValid()) {
			entries.remove(key);
			Arrays.fill(entry.password, '\0');
			return null;
		}
		char[] password = entry.password.clone();
		if (entry.until == null && --entry.uses <= 0) {
			entries.remove(key);
			Arrays.fill(entry.password, '\0');
		}
		return password;
	}
}
