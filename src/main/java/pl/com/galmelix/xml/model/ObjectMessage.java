/*
 * OperationStatus subtype that adds nothing to OperationStatus.
 */
package pl.com.galmelix.xml.model;

public class ObjectMessage extends OperationStatus {
}
