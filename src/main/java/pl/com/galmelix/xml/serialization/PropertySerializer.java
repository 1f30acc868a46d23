package pl.com.galmelix.xml.serialization;

import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBException;

import pl.com.galmelix.crypto.common.utils.EngineException;
import pl.com.galmelix.xml.XmlStreams;
import pl.com.galmelix.xml.signing.SigningPropertyInfo;

/** Writes signing properties as XML text. */
public class PropertySerializer {

	private PropertySerializer() {
	}

	/** @return the properties as an XML element, without XML declaration */
	public static String serialize(SigningPropertyInfo info) throws EngineException {
		try {
			return new String(XmlStreams.marshal(info, "", "UTF-8", true), StandardCharsets.UTF_8);
		} catch (JAXBException e) {
			throw new EngineException(e.getMessage(), e);
		}
	}
}
