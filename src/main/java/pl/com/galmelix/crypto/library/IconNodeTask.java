/*
 * Runnable that flags a task entry visually and attaches it to a tree. It turns the title and icon
 * labels red, gives the icon label an image loaded from a fixed resource path and a darker
 * background, then wraps that label in a new tree node added under the given node. Nothing happens
 * until run is called, so the caller decides which thread does the work.
 */
package pl.com.galmelix.crypto.library;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import pl.com.galmelix.crypto.library.gui.resources.IconLoader;
import pl.com.galmelix.crypto.library.helper.TaskListTreeNode;
import pl.com.galmelix.crypto.library.helper.Utils;

class IconNodeTask implements Runnable {
  /**
   * Resource path passed to IconLoader.loadResource, decoded once at class load with the same
   * seven-mask XOR scheme keyed by 117.
   */
  private static final String iconPath;

  static {
    // decodes the XOR-masked constant at class load
    final char[] chars = "F&O\033\0332\024M3".toCharArray();
    int i = 0;
    do {
      final int mask;
      switch (i % 7) {
        case 0:
          mask = 86;
          break;
        case 1:
          mask = 33;
          break;
        case 2:
          mask = 72;
          break;
        case 3:
          mask = 1;
          break;
        case 4:
          mask = 28;
          break;
        case 5:
          mask = 105;
          break;
        default:
          mask = 17;
          break;
      }
      chars[i] = (char) (chars[i] ^ (117 ^ mask));
      i++;
    } while (i < chars.length);
    iconPath = new String(chars).intern();
  }
  
  final MainFrame owner;
  final JLabel titleLabel;
  final JLabel iconLabel;
  final TaskListTreeNode treeNode;
  
  IconNodeTask(final MainFrame frame, final JLabel titleLabel,
               final JLabel iconLabel, final TaskListTreeNode treeNode)
  {
    owner = frame;
    this.titleLabel = titleLabel;
    this.iconLabel = iconLabel;
    this.treeNode = treeNode;
  }
  
  @Override
  public void run() {
    Utils.setRedText(titleLabel);
    iconLabel.setIcon(new ImageIcon(IconLoader.loadResource(iconPath)));
    Utils.darkenBackground(iconLabel);
    Utils.setRedText(iconLabel);
    // The styled icon label itself is handed to the new node, which then becomes a child of
    // treeNode.
    final TaskListTreeNode node = new TaskListTreeNode(iconLabel);
    treeNode.add(node);
  }
}
