package com.lorlevik.dpinfra.util;

import com.infoengine.util.IEException;
import com.infoengine.util.LdapDirectory;
import com.infoengine.util.LdapDn;
import com.infoengine.util.LdapDnNameComponent;
import com.infoengine.util.LdapEntry;
import com.infoengine.util.ServiceUtils;
import com.infoengine.util.Url;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

import wt.log4j.LogR;
import wt.util.WTProperties;

/**
 * Reads and writes a registry subtree in LDAP below the base DN, built from dc=com, dc=ptc,
 * dc=windchill and cn=Registry. Each adapter sits one level below it as ptcServiceName=<name>, and
 * its settings are stored as ptcProperty values of the form "key=value". Instances come only from
 * the factories, which set the URL, base DN and registry DN before any other call.
 */
public class DPRegistryUtility {
	// Resource Bundle
	private static final String RESOURCE = utilResource.class.getName();

	// CONSTANTS
	private static final String DP_REGISTRY = "Registry";
	private static final String WINDCHILL = "windchill";
	private static final String DC_PTC = "ptc";
	private static final String DC_COM = "com";
	private static final String DOMAIN_COMPONENT = "dc";
	private static final String COMMON_NAME = "cn";
	/**
	 * Null until setRegistryEntryDn runs. Every adapter DN is built from it.
	 */
	private String registryEntryDn = null;

	private static final String DOT_SEPARATOR = ".";
	private static final String EQUALS = "=";
	private static final String PTC_PROPERTY = "ptcProperty";
	private static final String PTC_SERVICE_NAME = "ptcServiceName";
	private static final String PTC_SUB_TREE_OBJECT_CLASS = "ptcSubTree";
	private static final String PTC_APP_PROPERTIES_OBJECT_CLASS = "ptcApplicationProperties";
	private static final String PTC_TOP_OBJECT_CLASS = "top";
	private static final String TASK_SUFFIX = ".xml";

	private static final String JMS_SERVICE = "JMS Service";
	private static final String SERVICE_NAME = "serviceName";

	private static final Logger logger = LogR.getLogger(DPRegistryUtility.class
			.getName());

	private static WTProperties properties;

	private static final String IE_PROPERTIES_LOCATION_KEY = "wt.federation.ie.propertyResource";
	private static final String HOST_NAME_KEY = "wt.rmi.server.hostname";

	private String applicationHostName;

	private static String WC_HOST_NAME;
	private static String IE_PROPERTIES_LOCATION;
	private static String SEEALSO = "seeAlso";
	private String ldapBaseDn;

	private Url url = null;

	static {
		// Read once per class load. If loading fails, the file location and host name stay null
		// for every instance.
		try {

			properties = WTProperties.getLocalProperties();

			IE_PROPERTIES_LOCATION = properties
					.getProperty(IE_PROPERTIES_LOCATION_KEY);

			WC_HOST_NAME = properties.getProperty(HOST_NAME_KEY);

		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

	}

	/**
	 * private constructor
	 */
	private DPRegistryUtility() {

	}

	/**
	 * An IEException during initialization is only logged, so the returned instance may have no
	 * registry DN.
	 */
	public static DPRegistryUtility newDPRegistryUtility() {
		DPRegistryUtility registryUtility = new DPRegistryUtility();

		registryUtility.initialize();

		return registryUtility;
	}

	public static DPRegistryUtility newDPRegistryUtility(Url url,
			String applicationHostName) {
		DPRegistryUtility registryUtility = new DPRegistryUtility();
		registryUtility.initialize(url, applicationHostName);

		return registryUtility;
	}

	/**
	 * Initializes from the local LDAP url and host name, creating the registry
	 * entry if needed
	 */
	private void initialize() {
		logger.debug("Initializing DPRegistryUtility");

		try {

			// The order is required. getBaseLdapUrl also sets ldapBaseDn, setRegistryEntryDn
			// builds on ldapBaseDn, and createRegistryEntry needs registryEntryDn.
			setUrl();
			setApplicationhostname(WC_HOST_NAME);
			setRegistryEntryDn();

			createRegistryEntry();

		} catch (IEException e) {
			logger.debug("Unable to intialize DPRegistryUtility");
			logger.error(e);
		}
		logger.debug("Initializing DPRegistryUtility END");
	}

	private void initialize(Url url, String applicationHostName) {
		logger.debug("Initializing DPRegistryUtility ");
		if (logger.isDebugEnabled()) {
			logger.debug("URL--> " + url.toDisplayString());
			logger.debug("applicationHostName--> " + applicationHostName);
		}

		try {

			// setUrl also takes ldapBaseDn from the URL's DN, so it must run before
			// setRegistryEntryDn.
			setUrl(url);
			setApplicationhostname(applicationHostName);
			setRegistryEntryDn();

			createRegistryEntry();

		} catch (IEException e) {
			logger.debug("Unable to intialize DPRegistryUtility");
			logger.error(e);
		}
		logger.debug("Initializing DPRegistryUtility END");
	}

	public void setApplicationhostname(String applicationHostName) {
		this.applicationHostName = applicationHostName;
	}

	public void setLdapBaseDn(String ldapBaseDn) {
		this.ldapBaseDn = ldapBaseDn;
	}

	public void createORUpdateAdapterEntry(String serviceName, Properties props)
			throws IEException {
		logger.debug("Inside createAdapterEntry");

		LdapDirectory ldapDir = new LdapDirectory(this.url.toString());

		LdapEntry adapterEntry = getAdapterEntry(serviceName);

		boolean update = true;

		if (adapterEntry == null) {
			logger.debug("Create New Adapter Entry");
			update = false;

			// Create new Adapter Entry
			// create the ptcProperties for the same
			adapterEntry = ldapDir.newEntry();
			adapterEntry.setDn(getAdapterDn(serviceName));
			adapterEntry.addObjectClass(PTC_APP_PROPERTIES_OBJECT_CLASS);
			adapterEntry.addObjectClass(PTC_TOP_OBJECT_CLASS);

		} else {
			// An existing entry is rewritten only when at least one given pair is not stored yet.
			// Null or empty props leave it untouched.
			if (!(isUpdateRequired(adapterEntry, props))) {
				logger.debug("No update is required for the adapter");
				return;
			}
		}

		// lets update rest of the properties
		if (props != null) {
			Enumeration properties = props.keys();
			String key;
			String val;
			while (properties.hasMoreElements()) {
				key = (String) properties.nextElement();
				// Keys must be Strings or the cast fails. A Properties value is never null, so
				// only the key check can skip an entry.
				val = props.get(key).toString();

				if ((key != null) && (val != null)) {
					// A pair stored for the same key gives way to the new value.
					String[] stored = adapterEntry.getAttributeValues(PTC_PROPERTY);
					for (int i = 0; null != stored && i < stored.length; i++) {
						if (stored[i].startsWith(key.trim() + EQUALS)) {
							adapterEntry.removeAttributeValue(PTC_PROPERTY, stored[i]);
						}
					}
					// Key and value are trimmed, so " a " and " b " are stored as "a=b".
					// isUpdateRequired must build the same string, or every call would look like a
					// change.
					adapterEntry.addAttributeValue(PTC_PROPERTY, key.trim()
							+ EQUALS + val.trim());
				}
			}
		}

		if (update) {
			logger.debug("Updating Adapter Entry");
			adapterEntry.update();
		} else {
			adapterEntry.create();
			logger.debug("Created New Adapter Entry");
		}

		logger.debug("END createAdapterEntry");
	}

	public void setUrl(Url url) {
		this.url = url;
		setLdapBaseDn(url.getDn());
	}

	private void setUrl() {
		this.url = getBaseLdapUrl();
	}

	/**
	 * Reads the seeAlso property from the Info*Engine properties file to find
	 * the LDAP server on which the registry is created
	 * 
	 * @return Url - LDAP url to the server
	 */
	private Url getBaseLdapUrl() {
		logger.debug("START getBaseLdapUrl");
		Url url = null;
		FileInputStream fis = null;
		try {
			Properties prop = new Properties();
			// read the properties file
			fis = new FileInputStream(IE_PROPERTIES_LOCATION);
			prop.load(fis);
			// read the seeAlso property fom the file
			String ldapUrl = prop.getProperty(SEEALSO).trim();
			// construct the ur
			url = new Url(ldapUrl);
			// Side effect: the base DN for the registry path is taken from this URL.
			setLdapBaseDn(url.getDn());
		} catch (FileNotFoundException fnfe) {
			// not able to get server LDAP URL
			logger.error(fnfe);
		} catch (IOException ioe) {
			logger.error(ioe);
		} finally {
			try {
				// close the input stream
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ioe) {
				logger.error(ioe);
			}
		}
		if (logger.isDebugEnabled() && url != null) {
			logger.debug("Found base URL: " + url.toDisplayString());
		}

		logger.debug("getBaseLdapUrl END");
		return url;
	}

	/**
	 * Whether the adapter entry needs to be updated, by checking that every
	 * given property is already stored in LDAP
	 * 
	 * @return true if there are properties not registered yet
	 */
	private boolean isUpdateRequired(LdapEntry adapterEntry, Properties props) {
		logger.debug("START isUpdateRequired");
		if ((props == null) || (props.isEmpty())) {
			logger.debug("Specified property is either null or empty");
			logger.debug("isUpdateRequired: false");
			logger.debug("isUpdateRequired END");
			return false;
		}

		String[] adapterProps = adapterEntry
				.getAttributeValues(PTC_PROPERTY);

		// An entry without ptcProperty values always needs an update when props are non-empty.
		if ((adapterProps == null) || (adapterProps.length == 0)) {
			logger.debug("No tasks has been registed yet.");
			logger.debug("isUpdateRequired: true");
			logger.debug("isUpdateRequired END");
			return true;
		}

		ArrayList adapterPropList = new ArrayList(Arrays.asList(adapterProps));

		String key;
		String val;
		String keyEqualsVal;
		Enumeration properties = props.keys();

		while (properties.hasMoreElements()) {
			key = (String) properties.nextElement();
			val = props.get(key).toString();
			if ((key != null) && (val != null)) {
				keyEqualsVal = key.trim() + EQUALS + val.trim();

				// The match is exact and case-sensitive on the trimmed "key=value" string. "a=b"
				// and "a=B" count as different values.
				if (!adapterPropList.contains(keyEqualsVal)) {
					if (logger.isDebugEnabled()) {
						logger.debug(keyEqualsVal + "not found in LDAP."
								+ " isUpdateRequired: true");
						logger.debug("isUpdateRequired END");
					}
					return true;
				}
			}
		}

		logger.debug("isUpdateRequired END");
		return false;
	}

	/**
	 * Create Registry entries If it's not present. One time operation
	 * 
	 * @throws IEException
	 *             exception during the crearion
	 */
	private void createRegistryEntry() throws IEException {
		logger.debug("Invoking createRegistryEntry");
		LdapDirectory ldapDir = new LdapDirectory(this.url);
		LdapEntry registryEntry = ldapDir.getEntry(registryEntryDn);

		// Created only when absent, so repeated initialization leaves an existing registry entry
		// as it is.
		if (registryEntry == null) {
			logger.debug("Create New Registry Entry");

			registryEntry = ldapDir.newEntry();
			registryEntry.setDn(registryEntryDn);
			registryEntry.addObjectClass(PTC_SUB_TREE_OBJECT_CLASS);
			registryEntry.addObjectClass(PTC_TOP_OBJECT_CLASS);
			registryEntry.createDn();

		}
		logger.debug("END createRegistryEntry");
	}

	/**
	 * appends the registry name components to the given base dn
	 * 
	 * @param toConstruct
	 *            base dn to start with
	 * @throws IEException
	 */
	private void constructRegistryPath(LdapDn toConstruct) throws IEException {
		logger.debug("START constructRegistryPath");

		// The order of these components fixes where the registry lives. Changing it would point at
		// a different subtree, and existing adapter entries would no longer be found.
		createRegistryPath(toConstruct, DOMAIN_COMPONENT, DC_COM); // dc=com
		createRegistryPath(toConstruct, DOMAIN_COMPONENT, DC_PTC); // dc=ptc
		createRegistryPath(toConstruct, DOMAIN_COMPONENT, WINDCHILL); // dc=windchill
		createRegistryPath(toConstruct, COMMON_NAME, DP_REGISTRY); // cn=Registry

		logger.debug("constructRegistryPath END");
	}

	private void createRegistryPath(LdapDn toConstruct, String attributeName, String attributeValue)
			throws IEException {
		LdapDnNameComponent component = new LdapDnNameComponent(attributeName + EQUALS + attributeValue);
		toConstruct.appendNameComponent(component);
	}

	/**
	 * gives back the list of registered adapter
	 * 
	 * @return string containing the name of the registered adapters
	 * @throws IEException
	 *             - exception in trying to find the string.
	 */
	public ArrayList<String> getRegisteredAdapters() throws IEException {
		logger.debug("Invoking getRegisteredAdapters");
		LdapDirectory ldapDir = new LdapDirectory(url);
		LdapDnNameComponent ntcomp = new LdapDnNameComponent(PTC_SERVICE_NAME
				+ "=" + "*");
		// The one-level search lists only direct children of the registry entry that carry a
		// ptcServiceName.
		LdapEntry[] adapterEntries = ldapDir.find(this.registryEntryDn, "one",
				ntcomp.toString());

		// Returns null, not an empty list, when no adapter is registered.
		if (adapterEntries == null || adapterEntries.length == 0) {
			return null;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Entries found: " + adapterEntries.length);
		}
		ArrayList<String> lstOfAdapters = new ArrayList<String>(
				adapterEntries.length);
		String adapterName = null;
		for (LdapEntry entry : adapterEntries) {
			adapterName = entry.getAttributeValue(PTC_SERVICE_NAME);
			if (logger.isDebugEnabled()) {
				logger.debug("FOUND Adapter: " + adapterName);
			}
			lstOfAdapters.add(adapterName);
		}
		logger.debug("END getRegisteredAdapters");
		return lstOfAdapters;
	}

	/**
	 * returns the list of tasks registered for a particular adapter
	 * 
	 * @param adapterName
	 * @return list of strings which at present are the name of the tasks
	 * @throws IEException
	 *             exception while trying to get the tasks
	 */
	public ArrayList getTasks(String adapterName) throws IEException {
		logger.debug("Invoking getTasks");
		ArrayList tasks = null;
		String taskName = null;
		String taskProperty = null;

		LdapEntry adapterEntry = getAdapterEntry(adapterName);

		String[] taskProperties = null == adapterEntry ? null : adapterEntry.getAttributeValues(PTC_PROPERTY);
		// Returns null, not an empty list, when the adapter is not registered or has no properties.
		if (taskProperties == null || taskProperties.length == 0) {
			if (logger.isDebugEnabled()) {
				logger.debug("Unable to find tasks associated with adapter "
						+ adapterName);
			}
			return tasks;
		}

		tasks = new ArrayList(taskProperties.length);

		for (int i = 0; i < taskProperties.length; i++) {
			taskProperty = taskProperties[i];
			// Only values ending in ".xml" (case-sensitive) count as tasks. For
			// "publish=publishTask.xml" the task name is "publish".
			if (taskProperty.endsWith(TASK_SUFFIX)) {
				taskName = taskProperty.substring(0, taskProperty.indexOf("="));
				if (logger.isDebugEnabled()) {
					logger.debug("Found Task: " + taskName);
				}
				tasks.add(taskName);
			}
		}
		logger.debug("END getTasks");
		return tasks;
	}

	/**
	 * returns the LdapEntry from teh LdapDorectory corresponding to the Adapter
	 * name
	 * 
	 * @param adapterName
	 * @return Ldap entry with in the LdapDirectory for this Adapter if it>s
	 *         registered or null
	 * @throws IEException
	 *             on not able to get the adapter entry
	 */
	private LdapEntry getAdapterEntry(String adapterName) throws IEException {
		logger.debug("Invoking getAdapterEntry");
		// get the adapter entry
		LdapDirectory ldapDir = new LdapDirectory(url);

		LdapEntry adapterEntry = ldapDir.getEntry(getAdapterDn(adapterName));

		if (logger.isDebugEnabled()) {
			logger.debug("Got AdapterEntry " + adapterEntry);
		}

		logger.debug("Exiting from getAdapterEntry");

		return adapterEntry;
	}

	/**
	 * generates the string representation of the value of the DN property of
	 * the adapter ldap entry
	 * 
	 * @param adapterName
	 * @return DN attribute value for the corresponding adapter
	 * @throws IEException
	 *             exception while trying to get the dn
	 */
	private String getAdapterDn(String adapterName) throws IEException {
		if (logger.isDebugEnabled()) {
			logger.debug("START getAdapterDn" + " - Arg0: " + adapterName);
		}

		LdapDn dn = null;
		LdapDnNameComponent adapter = new LdapDnNameComponent(PTC_SERVICE_NAME
				+ "=" + adapterName);
		// Uses registryEntryDn, so it only works after setRegistryEntryDn has run.
		dn = new LdapDn(registryEntryDn);
		dn.appendNameComponent(adapter);

		if (logger.isDebugEnabled()) {
			logger.debug("getAdapterDn" + dn.toString());
		}

		logger.debug("getAdapterDn END");

		return dn.toString();
	}

	/**
	 * set the registry EntryDn: the location of the Registry of ptc adapter /vu
	 * task information.
	 * 
	 * @throws IEException
	 */
	private void setRegistryEntryDn() throws IEException {
		logger.debug("START setRegistryEntryDn");

		// ldapBaseDn must already be set by setUrl or getBaseLdapUrl.
		LdapDn toConstruct = new LdapDn(this.ldapBaseDn);
		LdapDn headerpath = new LdapDn(toConstruct.toString());

		constructRegistryPath(headerpath);
		this.registryEntryDn = headerpath.toString();

		if (logger.isDebugEnabled()) {
			logger.debug("registryEntryDn has been set to "
					+ registryEntryDn.toString());
		}
		logger.debug("setRegistryEntryDn END");
	}

	/**
	 * provide the task URI i.e. the name of the task xml file for the
	 * particular task from the LdapDirectory
	 * 
	 * @param adapterName
	 *            separate registration of the same vu task is done for each
	 *            adapter
	 * @param taskName
	 *            vu task used with a particular adapter
	 * @return string representing the task xml file name
	 * @throws IEException
	 *             could not able to find the string
	 */
	public String getTaskURI(String adapterName, String taskName)
			throws IEException {
		logger.debug("Invoking getTaskURI");
		String taskUri = null;
		LdapEntry adapterEntry = getAdapterEntry(adapterName);
		if (adapterEntry == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Unable to find adapter " + adapterName
						+ " in the LDAP.");
			}
			return taskUri;
		}
		String[] taskProperty = adapterEntry.getAttributeValues(PTC_PROPERTY);
		String name;
		for (int i = 0; null != taskProperty && i < taskProperty.length; i++) {
			// Both parts split at the first "=", so the URI may itself contain "=". The name match
			// ignores case, so "Publish=pub.xml" is found for "publish" and returns "pub.xml".
			name = taskProperty[i].substring(0, taskProperty[i].indexOf("="));
			taskUri = taskProperty[i].substring(taskProperty[i].indexOf("=") + 1);
			if (name.equalsIgnoreCase(taskName)) {
				if (logger.isDebugEnabled()) {
					logger.debug("Found TaskURI " + taskUri);
				}
				return taskUri;
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("No Task uri found for the adapter " + adapterName
					+ " & task " + taskName);
		}

		return null;

	}

	/**
	 * deletes the corresponding adapter properties from the ldap directory
	 * 
	 * @param adapterName
	 * @throws IEException
	 */
	protected void deleteAdapter(String adapterName) throws IEException {
		LdapEntry adapterEntry = getAdapterEntry(adapterName);
		// Deleting an adapter that is not registered does nothing.
		if (adapterEntry != null) {
			adapterEntry.delete();
		}
	}

	/**
	 * This method creates (or updates) the windchill service based on the
	 * service properties recieved and publish it into infoparts. Windchill
	 * service properties needs to contan the service name property
	 * 
	 * @param servicePropertie
	 *            service properties
	 * @throws DPException
	 *             if serviceName property is not part of service properties
	 * @throws IEException
	 */
	public void createUpdateJMSService(Properties servicePropertie)
			throws DPException, IEException {
		ServiceUtils serviceUtils = null;

		if (null != servicePropertie) {
			// getProperty returns null for a non-String value, so such a serviceName is treated as
			// missing and raises message "24".
			String serviceName = servicePropertie.getProperty(SERVICE_NAME);
			if (null != serviceName) {
				// remove serviceName property as it will be using
				// servicesProperties there in setServicePropeties method
				// to set the WC service properties
				servicePropertie.remove(SERVICE_NAME);

				serviceUtils = new ServiceUtils();
				serviceUtils.setMetaType(JMS_SERVICE);
				serviceUtils.setParentRepository(null);
				serviceUtils.setServiceDestination(null);
				serviceUtils.setServiceName(serviceName);
				serviceUtils.setServicePropertiesObject(servicePropertie);

				serviceUtils.createOrUpdate();

				if (logger.isDebugEnabled()) {
					logger.debug("Successfully created/updated JMS Service with name "
							+ serviceName);
				}

			} else {
				logger.error("Cannot create JMS Service.Service name is null");
				throw new DPException(RESOURCE, utilResource.ERROR_SERVICE_NAME_NULL,
						null);
			}
		} else {
			// Null properties raise message "23". The Map overload instead ignores a null map.
			throw new DPException(RESOURCE, utilResource.ERROR_PROPERTY_NAME_NULL, null);
		}
	}

	/**
	 * This method creates (or updates) the windchill service based on the
	 * service properties recieved and publish it into infoparts. Windchill
	 * service properties needs to contan the service name property
	 * 
	 * @param serviceProps
	 *            service properties
	 * @throws DPException
	 *             if serviceName property is not part of service properties
	 * @throws IEException
	 */
	public void createUpdateJMSService(Map serviceProps) throws DPException,
			IEException {
		if (null != serviceProps) {
			// The Map is copied, so that caller's map keeps its serviceName entry. Properties
			// rejects null keys and values, so the map must contain none.
			Properties servicesProps = new Properties();

			for (Map.Entry entry : (Set<Map.Entry>) serviceProps.entrySet()) {
				servicesProps.put(entry.getKey(), entry.getValue());
			}

			createUpdateJMSService(servicesProps);
		}
	}

	public LdapEntry[] searchInWindchillLdap(String searchKey, String searchValue)
			throws DPException, IEException {
		logger.debug("Invoking searchInWindchillLdap");
		LdapDirectory ldapDir = new LdapDirectory(url);
		LdapDnNameComponent qry = new LdapDnNameComponent(searchValue);
		// searchKey is the search scope; defaults to a subtree search
		String searchType = null != searchKey ? searchKey : "sub";

		LdapEntry[] adapterEntries = ldapDir.find(ldapBaseDn, searchType,
				qry.toString());

		if (logger.isDebugEnabled()) {
			logger.debug("Entries found: " + (null == adapterEntries ? 0 : adapterEntries.length));
		}

		logger.debug("END searchInWindchillLdap");

		return adapterEntries;
	}

}
