/*
 * Adds nothing to OutputSource; it inherits the URI-or-binary result and its method.
 */
package pl.com.galmelix.xml.model;

public class ParallelOutput extends OutputSource {
}
