/*
 * Adds nothing to TextItem; it holds one text value via inherited accessors.
 */
package pl.com.galmelix.xml.model;

public class TextElement extends TextItem {
}
