/*
 * Supplies a PIN to the crypto provider. It shows a PasswordWindow and polls until the user
 * submits or cancels it. The window gets this object as its submit listener, so actionPerformed
 * sets the volatile submitted flag that the getPassword loop watches. When MainFrame.getFlags() is
 * non-null, no window is shown and only a PIN the window already holds can be used. In that mode a
 * first call is treated as cancelled. The decoded message table provides the keys passed to
 * MessageManager for the exception texts.
 */
package pl.com.galmelix.crypto.library;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import pl.com.galmelix.logging.AppLogger;
import pl.com.galmelix.logging.LogMessageKey;
import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.library.gui.PasswordWindow;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.interfaces.IPasswordHandler;
import pl.com.galmelix.crypto.provider.toolkit.TokenDescription;
import pl.com.galmelix.util.sync.ThreadSafety;

public class PinPasswordHandler implements IPasswordHandler, ActionListener {
    private static final String[] messages = decryptStrings();
    private PasswordWindow dialog = null;
    /**
     * Written by actionPerformed and read by the polling loop on another thread, so it must be
     * volatile for the loop to see the change.
     */
    private volatile boolean submitted = false;

    // odszyfrowanie tablicy napisow
    private static String[] decryptStrings() {
        String[] result = new String[2];
        int count = 0;
        // Same layout as the chunked decoder: the first chunk is 32 chars long (the space
        // literal), and one length char precedes the second chunk. The mask is 111 ^ key, for
        // example 111 ^ 70 = 41 at position 0.
        String join = "YW\006mY+{M\030\020pZ6p\007U\024pM!eES\0210L='\134E\020l\031YW\006mY+{M\030\002w@ f^\030\026\177@'lEZ\020z";
        int joinLength = join.length();
        char chunkLength = ' ';
        int offset = -1;
        while (true) {
            offset++;
            char[] charArray = join.substring(offset, offset + chunkLength).toCharArray();
            int i3 = 0;
            do {
                int c3;
                switch (i3 % 7) {
                    case 0:
                        c3 = 70;
                        break;
                    case 1:
                        c3 = 89;
                        break;
                    case 2:
                        c3 = 26;
                        break;
                    case 3:
                        c3 = 113;
                        break;
                    case 4:
                        c3 = 65;
                        break;
                    case 5:
                        c3 = 43;
                        break;
                    default:
                        c3 = 102;
                        break;
                }
                charArray[i3] = (char) (charArray[i3] ^ (111 ^ c3));
                i3++;
            } while (i3 < charArray.length);
            result[count++] = new String(charArray).intern();
            offset += chunkLength;
            if (offset >= joinLength) {
                return result;
            }
            chunkLength = join.charAt(offset);
        }
    }

    public PinPasswordHandler(PasswordWindow dialog) {
        this.dialog = dialog;
    }

    @Override
    public void setMaxPasswordCount(int count) {

    }

    public synchronized void getPassword(KeyCertInfo keyCertInfo, PasswordContainer passwordContainer, boolean isFirst)
            throws PasswordException {
        String[] flags = MainFrame.getFlags();
        // Defaulting to isFirst makes a first call with flags set fall into the cancel branch,
        // since the window is never shown.
        boolean cancelled = isFirst;

        if (flags == null) {
            if (isFirst) {
                AppLogger.log(Level.INFO, LogMessageKey.DISPLAY_PIN_WINDOW);
                // Reset before showing the window so an earlier submission cannot end this wait at
                // once.
                submitted = false;
                dialog.prepare(isFirst);
                dialog.setSubmitListener(this);
                // czekaj az okno zostanie anulowane lub haslo zatwierdzone
                do {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                } while (!dialog.isCancelled() && !submitted);
            }
            // On non-first calls no window is shown, so this reads whatever cancel state the
            // window already has.
            cancelled = dialog.isCancelled();
        }

        // anulowano wprowadzanie hasla
        if (cancelled && isFirst) {
            // The window is hidden only in the interactive path and only if it is still open.
            if (flags == null && !dialog.isClosed()) {
                dialog.setActive(false);
            }

            // A cancel uses messages[1]. A missing PIN uses messages[0]. Both use code 3003.
            throw new PasswordException(MessageManager.getMessage(messages[1]), 3003);
        }
        if (dialog.getPin() == null) {
            throw new PasswordException(MessageManager.getMessage(messages[0]), 3003);
        }
        // When ThreadSafety is disabled the method returns without storing the PIN in the
        // container.
        if (!ThreadSafety.isEnabled()) {
            return;
        }
        // Stores the window's PIN against this key in the container.
        passwordContainer.setPasswordValidity(keyCertInfo, dialog.getPin(), 3);
        // With flags set, the PIN is stored first and the call still ends with an exception.
        if (flags != null) {
            throw new PasswordException(MessageManager.getMessage(messages[0]), 3003);
        }
    }

    public void getPassword(TokenDescription tokenDescription, PasswordContainer passwordContainer, boolean retry) throws PasswordException {

    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // Ends the polling loop in getPassword on its next 100 ms check.
        submitted = true;
    }
}
