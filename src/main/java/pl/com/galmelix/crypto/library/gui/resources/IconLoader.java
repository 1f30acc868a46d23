package pl.com.galmelix.crypto.library.gui.resources;

import java.awt.Image;
import java.awt.image.BufferedImage;

/** Image resources of the window; for now each is a blank 16x16 placeholder. */
public class IconLoader {

	private static final Image BLANK = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);

	private IconLoader() {
	}

	public static Image loadResource(String path) {
		return BLANK;
	}
}
