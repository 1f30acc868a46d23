package pl.com.galmelix.crypto.library;

import java.util.GregorianCalendar;
import java.util.logging.Level;

import javax.swing.JDialog;

import pl.com.galmelix.logging.AppLogger;
import pl.com.galmelix.logging.LogMessageKey;
import pl.com.galmelix.crypto.engine.texts.MessageManager;
import pl.com.galmelix.crypto.library.c.MessageManagerLib;
import pl.com.galmelix.crypto.library.gui.DialogFactory;
import pl.com.galmelix.crypto.provider.KeyCertInfo;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PasswordException;
import pl.com.galmelix.crypto.provider.interfaces.IPasswordHandler;
import pl.com.galmelix.crypto.provider.toolkit.TokenDescription;
import pl.com.galmelix.crypto.provider.toolkit.TokenPinDialog;
import pl.com.galmelix.common.config.ThreadSafety;
import pl.com.galmelix.common.config.Configuration;
import pl.com.galmelix.digitalsignature.gui.dialog.PasswordDialog;

public class DialogPasswordHandler implements IPasswordHandler {

  private int maxPasswordCount = 0;
  private JDialog dialog = null;

  @Override
  public void setMaxPasswordCount(int maxPasswordCount) {
    this.maxPasswordCount = maxPasswordCount;
  }

  /**
   * @return the dialog
   */
  public JDialog getDialog() {
    return dialog;
  }

  /**
   * @param dialog
   *          the dialog to set
   */
  public void setDialog(JDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public synchronized void getPassword(KeyCertInfo key, PasswordContainer password, boolean retry) throws PasswordException {
    if (dialog == null) {
      dialog = DialogFactory.createDialog();
    }
    PasswordDialog passwordDialog = new PasswordDialog(dialog, true, MessageManagerLib.getMessage(messageKeys[3]),
            MessageManagerLib.getMessage(messageKeys[0]),
            MessageManagerLib.getMessage(messageKeys[1]), key, retry, LibraryOptions.getInstance());
    if (Configuration.isPasswordCountLimited() && (maxPasswordCount != 0)) {
      passwordDialog.setMaxPasswordCount(maxPasswordCount);
    }
    AppLogger.log(Level.INFO, LogMessageKey.DISPLAY_PIN_WINDOW);
    passwordDialog.setVisible(true);
    if (passwordDialog.getPassword() != null) {
      if (passwordDialog.isRememberPassword()) {
        switch (passwordDialog.getValidityMode()) {
          case 0: {
              GregorianCalendar calendar = new GregorianCalendar();
              calendar.add(GregorianCalendar.MINUTE, passwordDialog.getValidityAmount());
              password.setPasswordValidity(key, passwordDialog.getPassword(), calendar.getTime());
            }
            break;
          case 1:
            password.setPasswordValidity(key, passwordDialog.getPassword(), passwordDialog.getValidityAmount());
            break;
          case 2: {
              GregorianCalendar calendar = new GregorianCalendar();
              calendar.add(GregorianCalendar.YEAR, 10);
              password.setPasswordValidity(key, passwordDialog.getPassword(), calendar.getTime());
            }
            break;
          default:
            password.setPasswordValidity(key, passwordDialog.getPassword(), 1);
            break;
        }
      } else {
        password.setPasswordValidity(key, passwordDialog.getPassword(), 1);
        if (!ThreadSafety.isEnabled()) {
          return;
        }
        password.setPasswordValidity(key, passwordDialog.getPassword(), 3);
      }
    } else {
      throw new PasswordException(MessageManager.getMessage(messageKeys[2]), 3003);
    }
  }

  @Override
  public synchronized void getPassword(TokenDescription token, PasswordContainer password, boolean retry) throws PasswordException {
    if (dialog == null) {
      new JDialog();
    }
    TokenPinDialog t = new TokenPinDialog(null, token, retry);
    t.setVisible(true);
    if (t.getPassword() != null) {
      password.setPasswordValidity(token, t.getPassword(), 1);
    } else {
      throw new PasswordException(null, -1);
    }
  }

  private static final String[] messageKeys;
  // Decodes the obfuscated message keys from two encoded chunk sequences.
  static {
    String[] keys = new String[4];
    int count = 0;
    String data = "LEFfr{\010LEFudd\017E";
    int dataLength = data.length();
    char chunkLength = '\u0006';
    int pos = -1;
    int key = 28;
    boolean secondPart = false;
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int j = 0;
      do {
        int mask;
        switch (j % 7) {
          case 0:
            mask = 32;
            break;
          case 1:
            mask = 46;
            break;
          case 2:
            mask = 116;
            break;
          case 3:
            mask = 27;
            break;
          case 4:
            mask = 29;
            break;
          case 5:
            mask = 12;
            break;
          default:
            mask = 97;
            break;
        }
        chars[j] = (char) (chars[j] ^ (key ^ mask));
        j++;
      } while (j < chars.length);
      keys[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < dataLength) {
        chunkLength = data.charAt(pos);
        continue;
      }
      if (secondPart) {
        break;
      }
      data = "a~6Y[R\042u1 DXO)?|$DOX<}z!\004ND~dl X\010ahk^EI<t";
      dataLength = data.length();
      chunkLength = ' ';
      pos = -1;
      key = 49;
      secondPart = true;
    }
    messageKeys = keys;
  }

}
