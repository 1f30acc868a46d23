/*
 * Turns task-list XML text into a SignedContent object through JAXB, reporting any unmarshalling
 * failure as an IOException.
 */
package pl.com.galmelix.xml;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import pl.com.galmelix.xml.model.SignedContent;

/** Reads a task list from the XML that SignedContent.toBytes writes. */
public class XMLDecoder {
	public SignedContent decode(String xml) throws IOException {
		try {
			return (SignedContent) JAXBContext.newInstance(SignedContent.class).createUnmarshaller()
					.unmarshal(new StringReader(xml));
		} catch (JAXBException e) {
			// Keeps the JAXB exception as the cause, so its details are not lost.
			throw new IOException(e.getMessage(), e);
		}
	}
}
