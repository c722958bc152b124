package com.lorlevik.dpinfra.masterprocess;

import com.lorlevik.dpinfra.jaxb.masterprocess.MasterProcess;
import com.lorlevik.dpinfra.jaxb.masterprocess.Version;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Helper method to return JAXB elements based on the input file specified for workflow
 * 
 */
public class MasterProcessHelper {
	/**
	 * static unmarshaller instance
	 */
	private static Unmarshaller unmarshaller;
	/**
	 * static JAXBContext
	 */
	private static JAXBContext jc;
	/**
	 * static constant PROCESS_FLOW_OBJECT
	 */
	private static final String PROCESS_FLOW_OBJECT = "com.lorlevik.dpinfra.jaxb.masterprocess";
	
	/**
	 * static contant PROCESS_TEMPLATE_SCHEMA_LOCATION
	 */
	private static final String PROCESS_TEMPLATE_SCHEMA_LOCATION = "/registry/dpinfra/masterprocess.xsd";

	static {
		try {
			// The context is built from the package name, so it only knows classes in that JAXB
			// package; the unmarshaller is shared by every call, one call at a time.
			jc = JAXBContext.newInstance(PROCESS_FLOW_OBJECT);
			unmarshaller = jc.createUnmarshaller();
			// Each unmarshal is checked against the schema bundled on the classpath. If any step
			// here fails, the class fails to load, so no document is read unchecked.
			unmarshaller.setSchema(getValidationSchema());
		} catch (SAXException e) {
			throw new ExceptionInInitializerError(e);
		} catch (JAXBException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	
	/**
	 * Return jaxb Process Element from Master process file
	 * @param url Url of master process
	 * @return com.lorlevik.dpinfra.jaxb.masterprocess.Process
	 * @throws Exception
	 */
	public static com.lorlevik.dpinfra.jaxb.masterprocess.Process getProcess(File url) throws Exception {
		// The stream opened here is closed once it is read.
		try (InputStream stream = new FileInputStream(url)) {
			return MasterProcessHelper.getProcess(stream);
		}
	}
	
	/**
	 * Return jaxb Process Element from Master process file
	 * @param stream
	 * @return com.lorlevik.dpinfra.jaxb.masterprocess.Process
	 * @throws Exception
	 */
	public static com.lorlevik.dpinfra.jaxb.masterprocess.Process getProcess(InputStream stream) throws Exception {
		// The cast assumes the root element comes back wrapped in a JAXBElement, which happens
		// when the root type has no XmlRootElement annotation. A different root type fails with a
		// ClassCastException.
		JAXBElement process = (JAXBElement) unmarshalWithoutExternalEntities(stream);
		MasterProcess master = (MasterProcess) process.getValue();
		com.lorlevik.dpinfra.jaxb.masterprocess.Process processFlow = master.getProcess();
		return processFlow;
	}
	
	/**
	 * Return jaxb Version Element
	 * @param file
	 * @return Version
	 * @throws Exception
	 */
	public static Version getVersion(File file) throws Exception {
		try (InputStream stream = new FileInputStream(file)) {
			return MasterProcessHelper.getVersion(stream);
		}
	}
	
	/**
	 * Return jaxb Version Element
	 * @param stream
	 * @return Version
	 * @throws Exception
	 */
	public static Version getVersion(InputStream stream) throws Exception {
		// JAXBIntrospector.getValue unwraps a JAXBElement and passes a plain object through
		// unchanged, so this works in both cases where the cast above would not.
		MasterProcess master = (MasterProcess) JAXBIntrospector.getValue(unmarshalWithoutExternalEntities(stream));

		return master.getVersion();
	}
	
	/**
	 * Unmarshals the stream with a parser that does not resolve external entities
	 * @param stream
	 * @return unmarshalled object
	 * @throws Exception
	 */
	private static synchronized Object unmarshalWithoutExternalEntities(InputStream stream) throws Exception {
		// A new factory is built on every call, so these feature settings only apply to this
		// parse.
		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		parserFactory.setNamespaceAware(true);
		// Turning off external general and parameter entities, and the loading of an external DTD,
		// keeps the document from reading files or URLs it names. The last feature is specific to
		// Xerces, and an unsupported parser throws here.
		parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		XMLReader reader = parserFactory.newSAXParser().getXMLReader();
		// Parsing through a SAXSource makes JAXB use this hardened reader instead of building its
		// own.
		return unmarshaller.unmarshal(new SAXSource(reader, new InputSource(stream)));
	}
	
	
	/**
	 * Pull the masterprocess.xsd from jar and create a Schema file
	 * @return Schema
	 * @throws SAXException
	 */
	private static Schema getValidationSchema() throws SAXException {
		SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		// The resource path is absolute from the classpath root. If the resource is missing, the
		// stream is null and newSchema fails with a SAXException, which the static block catches.
		InputStream stream = MasterProcessHelper.class.getResourceAsStream(PROCESS_TEMPLATE_SCHEMA_LOCATION);
		javax.xml.transform.Source schemaFile = new StreamSource(stream);
		Schema schema = factory.newSchema(schemaFile);
		return schema;
	}

}
