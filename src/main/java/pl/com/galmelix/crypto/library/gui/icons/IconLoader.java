package pl.com.galmelix.crypto.library.gui.icons;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Icons of the task tree, by name or file extension; for now each is a blank 16x16 placeholder. */
public class IconLoader {

	private static final Icon BLANK = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

	private IconLoader() {
	}

	public static Icon getIcon(String name) {
		return BLANK;
	}
}
