/*
 * Holds an item's slot index, name, count and label, read from an XML name attribute and an
 * optional info element. Numeric text is parsed leniently: any value that fails to parse leaves
 * the default of -1.
 */
package pl.com.galmelix.crypto.library;

import pl.com.galmelix.xml.model.InfoElement;
import pl.com.galmelix.xml.model.NameAttribute;

public class ItemInfo {
  private int slotIndex = -1;
  private String name;
  private int count;
  private String label;

  public int getSlotIndex() {
    return this.slotIndex;
  }

  public String getName() {
    return this.name;
  }

  public int getCount() {
    return this.count;
  }

  public String getLabel() {
    return this.label;
  }

  public void setSlotIndex(int slotIndex) {
    this.slotIndex = slotIndex;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * Defaults are set first, so a missing info element leaves count at -1 and label empty. An
   * unparsable index keeps slotIndex at its initial -1; for example "7" gives 7, while "x7" keeps
   * -1.
   */
  public ItemInfo(NameAttribute nameAttr, InfoElement info) {
    final String[] hidden = MainFrame.getHiddenStrings();
    this.name = "";
    this.count = -1;
    this.label = "";
    try {
      this.slotIndex = Integer.parseInt(nameAttr.getIndex(), 10);
    } catch (Exception exception) {
    }
    this.name = nameAttr.getName();
    if (hidden == null) {
      // Without an info element, only the slot index and name are filled in.
      if (info == null) {
        return;
      }
      try {
        this.count = Integer.parseInt(info.getCount(), 10);
      } catch (Exception exception) {
      }
    }
    this.label = info.getLabel();
  }
}
