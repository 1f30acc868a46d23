/**
 * Content time stamp parts of a verification report.
 */
@XmlAccessorType(XmlAccessType.FIELD)
package pl.com.galmelix.xml.report.timestamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
