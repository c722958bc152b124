package com.lorlevik.dpinfra.conflict;

import com.lorlevik.dpinfra.jaxb.conflicts.ConflictResolution;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Utility class providing conflict xml related methods
 * 
 *
 */
public class DPInfraConflictHelper {
	public static void main(String[] args) {
	}
	
	/**
	 * Given a file instance returns the ConflictResolution object
	 * 
	 * @param file containing conflict resolution related xml 
	 * @return
	 * @throws IOException
	 * @throws JAXBException
	 */
	public static ConflictResolution read(File file) throws IOException, JAXBException {
		// A new JAXBContext is built on every call. The context path must name the generated
		// conflicts package.
		JAXBContext jaxbContext = JAXBContext.newInstance("com.lorlevik.dpinfra.jaxb.conflicts");
		Unmarshaller m = jaxbContext.createUnmarshaller();
		// The stream is closed here, after the whole document has been unmarshalled.
		try (InputStream in = new FileInputStream(file)) {
			// The cast assumes the root element is ConflictResolution; any other root throws
			// ClassCastException.
			return (ConflictResolution)m.unmarshal(createSafeReader(in)); 
		}
	}
	
	
	/**
	 * Given a inputstream instance returns the ConflictResolution object
	 * 
	 * @param in inputstream of conflict resolution related xml 
	 * @return
	 * @throws IOException
	 * @throws JAXBException
	 */
	public static ConflictResolution read(InputStream in) throws IOException, JAXBException {
		// The caller owns in; this method does not close it.
		JAXBContext jaxbContext = JAXBContext.newInstance("com.lorlevik.dpinfra.jaxb.conflicts");
		Unmarshaller m = jaxbContext.createUnmarshaller();
		return (ConflictResolution)m.unmarshal(createSafeReader(in)); 
	}

	// Reader with DTDs and external entities disabled
	private static XMLStreamReader createSafeReader(InputStream in) throws JAXBException {
		// Both properties must be set before createXMLStreamReader is called. As a result, a
		// DOCTYPE in the input is not processed.
		XMLInputFactory xif = XMLInputFactory.newInstance();
		xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		try {
			return xif.createXMLStreamReader(in);
		} catch (XMLStreamException e) {
			// Reader setup errors are wrapped, so callers only handle JAXBException.
			throw new JAXBException(e);
		}
	}

}
