/*
 * Runnable that resets the frame's status panel when it is not ready, then asks the frame to check
 * whether work is done and ignores the answer.
 */
package pl.com.galmelix.crypto.library;

class ShutdownTask implements Runnable {
  final MainFrame owner;

  ShutdownTask(final MainFrame frame) {
    owner = frame;
  }

  @Override
  public void run() {
    final String[] hidden = MainFrame.getHiddenStrings();
    final boolean ready = owner.statusPanel.isReady();
    if (hidden == null) {
      if (!ready) {
        owner.statusPanel.reset();
      }
      owner.checkDone();
    }
  }
}
