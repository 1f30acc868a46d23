/*
 * Answers the crypto provider's password requests without asking anyone, using passwords fixed at
 * construction. In single mode every key and token request gets the one password. In two-password
 * mode a key request is answered only if its certificate matches the one given to
 * setPrimaryKeyCert or setSecondaryKeyCert, so those setters must run before such requests. Any
 * request flagged as a retry ends in PasswordException 3001.
 */
package pl.com.galmelix.crypto.library.helper;

import pl.com.galmelix.crypto.common.utils.CertificateUtils;
import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.interfaces.IPasswordHandler;
import pl.com.galmelix.crypto.provider.toolkit.TokenDescription;

/**
 * Prosta obsługa haseł - do wszystkiego jedno i jedno...
 */
public class InvisiblePasswordHandler implements IPasswordHandler {

	/**
	 * In two-password mode this also answers every token request.
	 */
	private char[] password = null;
	private char[] backupPassword = null;
	private boolean singlePassword = false;
	
	/**
	 * Package-private, so classes in this package can set them without the setters.
	 */
	KeyCertInfo primaryKeyCert = null;
	KeyCertInfo secondaryKeyCert = null;

	public InvisiblePasswordHandler(char[] pass) {
		password = pass;
		backupPassword = pass;
		// Single mode skips certificate matching entirely.
		singlePassword = true;
	}

	/**
	 * singlePassword stays false, so key requests are answered only for certificates that match a
	 * registered one.
	 */
	public InvisiblePasswordHandler(char[] pass, char[] backup) {
		password = pass;
		backupPassword = backup;
	}
	
	/**
	 * TODO: tutaj nie ma wyłapywania nadmiarowych żądań o hasło...
	 */
	public void setMaxPasswordCount(int count) {
	}
	
	public void getPassword(KeyCertInfo certInfo, PasswordContainer pc, boolean lastBad) throws PasswordException {
		// The handler has no other value to offer after a rejection, so it fails instead of
		// repeating the same password.
		if (lastBad) throw new PasswordException(MessageManager.getMessage(messageKeys[0]), 3001);
		if (singlePassword) {
			pc.setPasswordValidity(certInfo, password, 1);
		} else {
			// Certificates are compared through CertificateUtils.areEqual. If neither matches, pc
			// is left untouched. If both match, the primary password is set first and the backup
			// second.
			if ((primaryKeyCert != null) && CertificateUtils.areEqual(primaryKeyCert.getCert(), certInfo.getCert())) { 
				pc.setPasswordValidity(certInfo, password, 1);
			}
			if ((secondaryKeyCert != null) && CertificateUtils.areEqual(secondaryKeyCert.getCert(), certInfo.getCert())) { 
				pc.setPasswordValidity(certInfo, backupPassword, 1);
			}
		}
	}

	/**
	 * Przekazanie certyfikatu, dla którego przy pytaniu o hasło
	 * zostanie wystawione hasło źródłowe przekazane w konstruktorze
	 * 
	 * @param certInfo informacje o certyfikacie 
	 */
	public void setPrimaryKeyCert(KeyCertInfo certInfo) {
		primaryKeyCert = certInfo;
	}

	/**
	 * Przekazanie certyfikatu, dla którego przy pytaniu o hasło
	 * zostanie wystawione hasło zapasowe przekazane w konstruktorze
	 * 
	 * @param certInfo informacje o certyfikacie 
	 */
	public void setSecondaryKeyCert(KeyCertInfo certInfo) {
		secondaryKeyCert = certInfo;
	}

	public void getPassword(TokenDescription tokenInfo, PasswordContainer pc,
			boolean lastBad) throws PasswordException {
		if (lastBad) throw new PasswordException(MessageManager.getMessage(messageKeys[1]), 3001);
		if (singlePassword) {
			pc.setPasswordValidity(tokenInfo, password, 1);
			return;
		}
		// Tokens get the primary password in both modes; the backup is used only for the secondary
		// certificate.
		pc.setPasswordValidity(tokenInfo, password, 1);
	}

	/**
	 * Index 0 is used for key requests and index 1 for token requests.
	 */
	private static final String[] messageKeys;

	static {
		// odszyfrowanie kluczy komunikatów
		String[] keys = new String[2];
		int keyIndex = 0;
		// Layout: a first chunk of 28 chars, then for each further chunk one length char followed
		// by that many chars; keys holds two chunks.
		String encoded = "lm\004y=`Bx\042\000x%aW2j\030xddUe\042\020c<j^\030lm\004y=`Bx\042\000x%aW2j\030xd{_wi\031";
		int encodedLength = encoded.length();
		int chunkLength = '\u001c';
		int offset = -1;
		// offset is bumped at the top of each pass to skip the length char; starting at -1 makes
		// the first chunk begin at index 0.
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				// The mask cycles through seven values by position, restarting for each chunk;
				// each char is XORed with 120 ^ mask.
				switch (pos % 7) {
				case 0:
					mask = 100;
					break;
				case 1:
					mask = 116;
					break;
				case 2:
					mask = 15;
					break;
				case 3:
					mask = 114;
					break;
				case 4:
					mask = 50;
					break;
				case 5:
					mask = 119;
					break;
				default:
					mask = 72;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (120 ^ mask));
				pos++;
			} while (pos < chars.length);
			keys[keyIndex++] = new String(chars).intern();
			offset += chunkLength;
			// If this was not the last chunk, the char right after it gives the next chunk's
			// length.
			if (offset >= encodedLength) {
				break;
			}
			chunkLength = encoded.charAt(offset);
		}
		messageKeys = keys;
	}
}
