/**
 * The task list: the XML document model that every call builds and TaskProcessor carries out.
 */
@XmlAccessorType(XmlAccessType.FIELD)
package pl.com.galmelix.xml.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
