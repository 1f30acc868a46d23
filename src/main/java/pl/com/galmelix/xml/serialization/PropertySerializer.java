package pl.com.galmelix.xml.serialization;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import pl.com.galmelix.crypto.common.utils.EngineException;
import pl.com.galmelix.xml.signing.SigningPropertyInfo;

/** Writes signing properties as XML text. */
public class PropertySerializer {

	private PropertySerializer() {
	}

	/** @return the properties as an XML element, without XML declaration */
	public static String serialize(SigningPropertyInfo info) throws EngineException {
		try {
			Marshaller marshaller = JAXBContext.newInstance(SigningPropertyInfo.class).createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
			StringWriter writer = new StringWriter();
			marshaller.marshal(info, writer);
			return writer.toString();
		} catch (JAXBException e) {
			throw new EngineException(e.getMessage(), e);
		}
	}
}
