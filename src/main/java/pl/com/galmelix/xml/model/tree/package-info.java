/** Time-stamping tasks of the task list. */
@XmlAccessorType(XmlAccessType.FIELD)
package pl.com.galmelix.xml.model.tree;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
