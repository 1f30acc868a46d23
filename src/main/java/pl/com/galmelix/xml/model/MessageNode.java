/*
 * OperationStatus subtype with no members of its own.
 */
package pl.com.galmelix.xml.model;

public class MessageNode extends OperationStatus {
}
