package com.lorlevik.dpinfra;

import com.infoengine.object.IeCollection;
import com.infoengine.object.factory.Group;
import com.lorlevik.dpinfra.util.DPSecurity;
import com.lorlevik.windchill.dpimpl.util.DPImplServices;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;

/**
 * Plays the host's settings for the tests of one JVM: folders under target/testhost, this adapter's
 * name, its key pair, and the LDAP server of the adapter registry (started on first use).
 */
public final class TestHost {

	public static final String ADAPTER = "ThisAdapter";

	public static final File ROOT = new File("target/testhost").getAbsoluteFile();

	public static final File TEMP = new File(ROOT, "temp");

	public static final File HOME = new File(ROOT, "home");

	public static final File KEYS = new File(ROOT, "keys");

	public static final String QUEUE = "DPQueue";

	private static final File IE_PROPERTIES = new File(ROOT, "ie.properties");

	private static InMemoryDirectoryServer ldap;

	static {
		// This block runs once per JVM, on the first use of the class. That is why the empty
		// init() is enough to apply the settings.
		KEYS.mkdirs();
		TEMP.mkdirs();
		HOME.mkdirs();
		System.setProperty("wt.temp", TEMP.getPath());
		System.setProperty("wt.home", HOME.getPath());
		System.setProperty("wt.rmi.server.hostname", "127.0.0.1");
		System.setProperty("wt.federation.ie.propertyResource", IE_PROPERTIES.getPath());
		System.setProperty(DPImplServices.ADAPTER_NAME, ADAPTER);
		System.setProperty(DPImplServices.PASS_FILE_PATH, KEYS.getPath());
		System.setProperty("com.lorlevik.windchill.dpimpl.distproc.impl.queuename", QUEUE);
		System.setProperty("com.lorlevik.windchill.dpimpl.job.delayTimePeriodInMinutes", "0");
		try {
			// A failure here fails loading the class, so every test using the host stops instead
			// of running without keys.
			DPSecurity.generateKeyPair(KEYS.getPath());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private TestHost() {
	}

	/** Loads the settings; call it before the library's classes are used. */
	public static void init() {
	}

	/**
	 * Starts the registry's LDAP server on 127.0.0.1 once, with base o=lorlevik and schema checking
	 * off, and points the task engine's properties file (seeAlso) at it. Returns its URL.
	 */
	public static synchronized String ldapUrl() throws Exception {
		// The server is started once and never stopped. Every call still rewrites the properties
		// file with the URL.
		if (ldap == null) {
			InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=lorlevik");
			// A null schema turns off schema checking, so entries of any object class can be
			// added.
			config.setSchema(null);
			// Port 0 lets the system choose a free port. The real port is read back from
			// getListenPort.
			config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
			ldap = new InMemoryDirectoryServer(config);
			// The base entry must exist before any entry is added under o=lorlevik.
			ldap.add("dn: o=lorlevik", "objectClass: top", "objectClass: organization", "o: lorlevik");
			ldap.startListening();
		}
		String url = "ldap://127.0.0.1:" + ldap.getListenPort() + "/o=lorlevik";
		try (FileWriter writer = new FileWriter(IE_PROPERTIES)) {
			writer.write("seeAlso=" + url + "\n");
		}
		return url;
	}

	/** Adds a group of one element with the given attribute names and values to a task's VDB. */
	public static Group answer(IeCollection vdb, String groupName, String... namesAndValues) {
		Group group = new Group(groupName);
		// Arguments come in name/value pairs, all set on element 0. An odd count throws
		// ArrayIndexOutOfBoundsException at the last name.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			group.addAttributeValue(0, namesAndValues[i], namesAndValues[i + 1]);
		}
		vdb.addGroup(group.getGroup());
		return group;
	}

	public static File folder(String name) throws IOException {
		// An existing folder is reused along with its files.
		File folder = new File(ROOT, name);
		folder.mkdirs();
		return folder;
	}
}
