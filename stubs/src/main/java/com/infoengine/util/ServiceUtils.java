// Stand-in for the host's task-engine LDAP API (not part of dpinfra): service definitions kept in a static map.
package com.infoengine.util;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceUtils {

	private record Service(String metaType, String parentRepository, String destination, Properties properties) {
	}

	private static final Map<String, Service> SERVICES = new ConcurrentHashMap<>();

	private String metaType;
	private String parentRepository;
	private String serviceDestination;
	private String serviceName;
	private Properties properties;

	public void setMetaType(String metaType) {
		this.metaType = metaType;
	}

	public void setParentRepository(String parentRepository) {
		this.parentRepository = parentRepository;
	}

	public void setServiceDestination(String serviceDestination) {
		this.serviceDestination = serviceDestination;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setServicePropertiesObject(Properties properties) {
		this.properties = properties;
	}

	/** Stores (or replaces) the definition under the service name. */
	public void createOrUpdate() throws IEException {
		if (serviceName == null || serviceName.isEmpty()) {
			throw new IEException("No service name set");
		}
		Properties copy = new Properties();
		if (properties != null) {
			copy.putAll(properties);
		}
		SERVICES.put(serviceName, new Service(metaType, parentRepository, serviceDestination, copy));
	}

	/** A copy of the stored properties of the service, or null when it is not defined. */
	public static Properties getServiceProperties(String name) {
		Service s = name == null ? null : SERVICES.get(name);
		if (s == null) {
			return null;
		}
		Properties copy = new Properties();
		copy.putAll(s.properties());
		return copy;
	}

	/** The stored meta type of the service, or null when it is not defined. */
	public static String getMetaType(String name) {
		Service s = name == null ? null : SERVICES.get(name);
		return s == null ? null : s.metaType();
	}
}
