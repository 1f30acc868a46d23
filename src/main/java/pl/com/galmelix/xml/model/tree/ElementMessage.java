/*
 * Adds nothing to OperationStatus and is accepted wherever an OperationStatus is.
 */
package pl.com.galmelix.xml.model.tree;

import pl.com.galmelix.xml.model.OperationStatus;

public class ElementMessage extends OperationStatus {
}
