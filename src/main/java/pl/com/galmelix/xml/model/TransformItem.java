/*
 * TextItem subtype that SignatureMethodInfo holds as its transform.
 */
package pl.com.galmelix.xml.model;

public class TransformItem extends TextItem {
}
