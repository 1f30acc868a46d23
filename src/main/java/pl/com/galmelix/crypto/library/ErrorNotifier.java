/*
 * Handles an error reported through the ErrorListener callback. It marks the owner frame's model
 * busy, shows the message in a dialog tied to the input or output URI, and refreshes the frame's
 * state and status. If the frame's stopped flag was clear, it also sets that flag, puts a fixed
 * status text from MessageManagerLib into the status panel and notifies that work is done.
 */
package pl.com.galmelix.crypto.library;

import pl.com.galmelix.crypto.library.c.MessageManagerLib;

public class ErrorNotifier implements pl.com.galmelix.crypto.library.gui.ErrorListener {
  /**
   * Message key looked up through MessageManagerLib when an error stops processing; built once by
   * the static block below.
   */
  private static final String errorKey;

  static {
    // decodes the XOR-masked constant at class load
    final char[] chars = ")Gh]CP\017/Ii\030\036A\022-V~R".toCharArray();
    int i = 0;
    do {
      final int mask;
      switch (i % 7) {
        case 0:
          mask = 42;
          break;
        case 1:
          mask = 81;
          break;
        case 2:
          mask = 108;
          break;
        case 3:
          mask = 65;
          break;
        case 4:
          mask = 26;
          break;
        case 5:
          mask = 66;
          break;
        default:
          mask = 10;
          break;
      }
      // Each char is XORed with 119 combined with a mask chosen by its position modulo 7, so the
      // masks repeat every seven chars.
      chars[i] = (char) (chars[i] ^ (119 ^ mask));
      i++;
    } while (i < chars.length);
    errorKey = new String(chars).intern();
  }
  
  final MainFrame owner;
  
  public ErrorNotifier(final MainFrame owner) {
    this.owner = owner;
  }
  
  @Override
  public void onError(final String message) {
    MainFrame.getModel(owner).setBusy(true);
    final String[] hidden = MainFrame.getHiddenStrings();
    // While the model is loading, verifying or decrypting, the dialog refers to the input URI; any
    // other error refers to the output URI.
    if (hidden != null || MainFrame.getModel(owner).isLoading() || MainFrame.getModel(owner).isVerifying()
        || MainFrame.getModel(owner).isDecrypting()) {
      owner.dialogs.show(MainFrame.getModel(owner).getInputUri(), message, 2999);
    } else {
      owner.dialogs.show(MainFrame.getModel(owner).getOutputUri(), message, 2999);
    }
    if (hidden != null) {
      owner.dialogs.show(MainFrame.getModel(owner).getOutputUri(), message, 2999);
    }
    owner.updateState(MainFrame.getModel(owner));
    owner.setStatus(MainFrame.getModel(owner), false);
    // Once the stopped flag is set, later errors skip this block and only refresh the dialog,
    // state and view, so the status text and done notification happen once per stop.
    if (hidden == null && !MainFrame.isStopped(owner)) {
      MainFrame.setStopped(owner, true);
      owner.statusPanel.setStatusText(MessageManagerLib.getMessage(errorKey));
      MainFrame.notifyDone(owner);
    }
    owner.statusPanel.updateView();
  }
}
