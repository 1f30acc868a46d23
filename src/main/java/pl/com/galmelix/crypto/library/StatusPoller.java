/*
 * Repeatedly asks the frame whether processing is done and returns once it is. On each earlier
 * pass it clears the task handle's message when a handle exists, then refreshes the frame's status
 * from its model.
 */
package pl.com.galmelix.crypto.library;

class StatusPoller implements Runnable {
  final ProcessContext context;
  
  StatusPoller(final ProcessContext context) {
    this.context = context;
  }
  
  @Override
  public void run() {
    final String[] hidden = MainFrame.getHiddenStrings();
    // polls until the frame reports completion
    while (true) {
      final boolean done = context.frame.checkDone();
      if (done) {
        if (hidden == null) {
          return;
        }
        while (true) {
          context.frame.setStatus(MainFrame.getModel(context.frame), done);
        }
      }
      if (hidden == null && MainFrame.getTaskHandle(context.frame) != null) {
        MainFrame.getTaskHandle(context.frame).setMessage("");
      }
      // done is always false here, because a true result never reaches this line.
      context.frame.setStatus(MainFrame.getModel(context.frame), done);
    }
  }
}
