/*
 * Adds nothing to ElementNode; ElementEntry and ElementRef both extend it.
 */
package pl.com.galmelix.xml.model.tree;

public class ElementItem extends ElementNode {
}
