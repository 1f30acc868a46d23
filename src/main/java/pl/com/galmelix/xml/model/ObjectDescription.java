package pl.com.galmelix.xml.model;

/** The description of a verification task (alias of GroupDescription). */
public class ObjectDescription extends GroupDescription {
}
