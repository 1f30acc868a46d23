/*
 * OutputSource subtype that adds no fields or methods.
 */
package pl.com.galmelix.xml.model;

public class CounterOutput extends OutputSource {
}
