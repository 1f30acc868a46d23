/*
 * BinaryData subtype with no members of its own; its data stays Base64 text.
 */
package pl.com.galmelix.xml.model;

public class BinaryDocument extends BinaryData {
}
