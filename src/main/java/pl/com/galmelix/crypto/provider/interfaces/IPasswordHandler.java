package pl.com.galmelix.crypto.provider.interfaces;

import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.toolkit.TokenDescription;

/**
 * Source of passwords: asked for the password of a key or a token, it puts it into the
 * {@link PasswordContainer} (with its validity) or throws {@link PasswordException}.
 */
public interface IPasswordHandler {

	/** Sets how many attempts the user may make (0: no limit). */
	void setMaxPasswordCount(int count);

	/**
	 * @param retry true when the previous password was wrong
	 */
	void getPassword(KeyCertInfo key, PasswordContainer container, boolean retry) throws PasswordException;

	/**
	 * @param retry true when the previous password was wrong
	 */
	void getPassword(TokenDescription token, PasswordContainer container, boolean retry) throws PasswordException;
}
