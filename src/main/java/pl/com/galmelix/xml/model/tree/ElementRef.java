package pl.com.galmelix.xml.model.tree;

public class ElementRef {
}
