/** Counter-signature operations of the task list. */
@XmlAccessorType(XmlAccessType.FIELD)
package pl.com.galmelix.xml.model.keyinfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
