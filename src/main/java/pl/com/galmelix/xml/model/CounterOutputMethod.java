/*
 * TextItem subtype that adds no fields or methods of its own.
 */
package pl.com.galmelix.xml.model;

public class CounterOutputMethod extends TextItem {
}
