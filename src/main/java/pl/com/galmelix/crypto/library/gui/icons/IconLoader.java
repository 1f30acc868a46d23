package pl.com.galmelix.crypto.library.gui.icons;

public class IconLoader {
}
