package pl.com.galmelix.crypto.library.gui.resources;

public class IconLoader {
}
