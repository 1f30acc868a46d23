/*
 * File chooser filter that accepts directories and any file whose lower-cased name ends with one
 * of three suffixes, and reports a fixed description. The suffixes and the description come from
 * four strings unpacked once in the static initializer and shared by all instances.
 */
package pl.com.galmelix.crypto.library;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class ExtensionFileFilter extends FileFilter {
  /**
   * Unpacked strings: index 2 is the 30-char description, and indexes 3, 0 and 1 are the suffixes.
   */
  private static final String[] filterText;

  static {
    // decodes the length-prefixed, XOR-masked constants at class load
    final String[] strings = new String[4];
    int index = 0;
    String packed = "#bF\023\004#nX\024";
    int packedLength = packed.length();
    int chunkLength = 4;
    int position = -1;
    int key = 97;
    boolean second = false;
    // Each pass takes the chunk that starts just after position, decodes it, and reads the next
    // chunk's length from the char right after it. In the first packed string, a 4-char chunk at 0
    // and, after length 4 is read from index 4, a 4-char chunk at 5 fill slots 0 and 1. In the
    // second, a 30-char chunk and, after 5 is read from index 30, a 5-char chunk fill slots 2 and
    // 3.
    while (true) {
      position++;
      final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int k = 0;
      do {
        final int mask;
        switch (k % 7) {
          case 0:
            mask = 108;
            break;
          case 1:
            mask = 123;
            break;
          case 2:
            mask = 74;
            break;
          case 3:
            mask = 30;
            break;
          case 4:
            mask = 45;
            break;
          case 5:
            mask = 22;
            break;
          default:
            mask = 83;
            break;
        }
        // k restarts at zero for each chunk, so every chunk runs the same seven-mask cycle
        // combined with the current key.
        chars[k] = (char) (chars[k] ^ (key ^ mask));
        k++;
      } while (k < chars.length);
      strings[index++] = new String(chars).intern();
      position += chunkLength;
      if (position < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      // Past the end of the first packed string the loop switches once to the second one with key
      // 61; past the end of the second it stops after four strings.
      if (second) {
        break;
      }
      second = true;
      packed = "\005'\004H0G\007\0422W\013:\005\03205\034\017:\005\026<*[\011>_\035:o\005\1772\026P{";
      packedLength = packed.length();
      chunkLength = 30;
      position = -1;
      key = 61;
    }
    filterText = strings;
  }
  
  private String[] extensions;
  
  final TaskProcessor processor;
  
  public ExtensionFileFilter(final TaskProcessor processor) {
    this.processor = processor;
    extensions = new String[] { filterText[3], filterText[0], filterText[1] };
  }
  
  @Override
  public String getDescription() {
    return filterText[2];
  }
  
  @Override
  public boolean accept(final File file) {
    final String[] hidden = MainFrame.getHiddenStrings();
    if (hidden == null) {
      if (file == null) {
        return false;
      }
      if (file.getName() == null) {
        return false;
      }
      // Directories are accepted so the chooser can still navigate into them.
      if (file.isDirectory()) {
        return true;
      }
    }
    // Lower-casing the name makes the suffix test ignore the case of the file name.
    final String name = file.getName().toLowerCase();
    if (hidden != null) {
      return false;
    }
    boolean ending = false;
    // Stops at the first suffix that matches; if none matches, the file is rejected.
    for (int i = 0; !ending && i < extensions.length; i++) {
      ending = name.endsWith(extensions[i]);
    } 
    return ending;
  }
}
