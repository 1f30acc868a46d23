package pl.com.galmelix.xml.model;

/** Data kept in the task list itself (alias of InlineData). */
public class EmbeddedLocation extends InlineData {
}
