/*
 * BinaryData subtype that adds nothing; its data stays Base64 text.
 */
package pl.com.galmelix.xml.model;

public class ItemInfo extends BinaryData {
}
