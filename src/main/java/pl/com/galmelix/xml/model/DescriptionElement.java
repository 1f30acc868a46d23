package pl.com.galmelix.xml.model;

/** The document an attached signature signs: its file name or URL. */
public class DescriptionElement extends LocationElement {
}
