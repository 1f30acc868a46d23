/*
 * Adds nothing to OperationStatus and is accepted wherever an OperationStatus is.
 */
package pl.com.galmelix.xml.model;

public class PropertyNode extends OperationStatus {
}
