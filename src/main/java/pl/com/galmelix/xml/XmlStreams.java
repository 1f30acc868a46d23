package pl.com.galmelix.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import pl.com.galmelix.xml.util.XmlSignatures;

/** Streams of XML documents. */
public class XmlStreams {
	private static final String SIGNATURE = "Signature";

	private XmlStreams() {
	}

	/**
	 * Copies an XML document and tells whether its signatures are enveloped, i.e. whether its root
	 * is another element than an XML-DSig Signature.
	 *
	 * @return true when the root element is not ds:Signature (also when the data is no XML)
	 */
	public static boolean copy(InputStream in, OutputStream out) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// The whole stream is buffered because the same bytes are written out and then parsed
		// again. The input stream is not closed.
		in.transferTo(buffer);
		byte[] data = buffer.toByteArray();
		// The copy is written before the check, so out gets the data even when it is not XML.
		out.write(data);
		return !isSignatureRoot(data);
	}

	private static boolean isSignatureRoot(byte[] data) {
		XMLInputFactory factory = XMLInputFactory.newFactory();
		// With DTDs and external entities off, reading the root name fetches nothing and expands
		// no entity.
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		try {
			XMLStreamReader reader = factory.createXMLStreamReader(new ByteArrayInputStream(data));
			try {
				while (reader.hasNext()) {
					// Only the first start element, the root, decides.
					if (reader.next() == XMLStreamReader.START_ELEMENT) {
						return SIGNATURE.equals(reader.getLocalName()) && XmlSignatures.DSIG_NS.equals(reader.getNamespaceURI());
					}
				}
			} finally {
				reader.close();
			}
		} catch (XMLStreamException e) {
			// Malformed data counts as a root other than ds:Signature, so copy returns true for
			// it.
			return false;
		}
		return false;
	}

	/**
	 * @param prefix text written before the XML
	 * @param fragment true to leave out the XML declaration
	 * @return the JAXB root object as XML in the encoding, after the prefix
	 */
	public static byte[] marshal(Object root, String prefix, String encoding, boolean fragment) throws JAXBException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The prefix is encoded in the same charset as the XML so the output is one consistent
		// byte stream. The prefix must not be null.
		out.writeBytes(prefix.getBytes(Charset.forName(encoding)));
		Marshaller marshaller = JAXBContext.newInstance(root.getClass()).createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_ENCODING, encoding);
		marshaller.setProperty(Marshaller.JAXB_FRAGMENT, fragment);
		marshaller.marshal(root, out);
		return out.toByteArray();
	}
}
