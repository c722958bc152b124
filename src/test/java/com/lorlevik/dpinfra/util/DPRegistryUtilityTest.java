/*
 * Runs DPRegistryUtility against the test host's LDAP directory, whose URL setUp reads once for
 * the class. Adapters are registered from Properties that map task names to task URIs and are
 * stored as entries "ptcServiceName=<adapter>,cn=Registry,..." under a base DN. New utility
 * instances are created mid-test, so what is read back comes from the directory and not from one
 * object's state. The last test creates a JMS service through the utility and reads it back with
 * ServiceUtils.
 */
package com.lorlevik.dpinfra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.infoengine.util.LdapEntry;
import com.infoengine.util.ServiceUtils;
import com.infoengine.util.Url;
import com.lorlevik.dpinfra.TestHost;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

public class DPRegistryUtilityTest {

	/**
	 * DN part between an adapter's entry and its base; it ends with a comma so the base DN is
	 * appended directly.
	 */
	private static final String REGISTRY = "cn=Registry,dc=windchill,dc=ptc,dc=com,";

	private static String url;

	@BeforeClass
	public static void setUp() throws Exception {
		TestHost.init();
		url = TestHost.ldapUrl();
	}

	/**
	 * Arguments alternate key and value; an odd count makes pairs[i + 1] run past the end and
	 * throw.
	 */
	private static Properties props(String... pairs) {
		Properties p = new Properties();
		for (int i = 0; i < pairs.length; i += 2) {
			p.setProperty(pairs[i], pairs[i + 1]);
		}
		return p;
	}

	private static boolean listed(DPRegistryUtility registry, String adapter) throws Exception {
		List<String> adapters = registry.getRegisteredAdapters();
		// A null list from the registry counts as not listed.
		return adapters != null && adapters.contains(adapter);
	}

	/** An adapter is registered under cn=Registry of the seeAlso base, listed, its tasks and URIs found, a changed URI replaced, deleted. */
	@Test
	public void registersFindsAndDeletesAdapter() throws Exception {
		DPRegistryUtility registry = DPRegistryUtility.newDPRegistryUtility();
		// Keys and values are padded with spaces; the lookups below expect them trimmed.
		registry.createORUpdateAdapterEntry("RegistryAdapter", props(" publish ", " publishTask.xml ", "queue", "DPQueue"));
		// A second call with another task adds to the same entry; publish stays registered.
		registry.createORUpdateAdapterEntry("RegistryAdapter", props("export", "exportTask.xml"));
		DPRegistryUtility again = DPRegistryUtility.newDPRegistryUtility();
		assertTrue(listed(again, "RegistryAdapter"));
		List<?> tasks = again.getTasks("RegistryAdapter");
		// Only publish and export are counted as tasks, though getTaskURI still resolves "queue".
		assertEquals(2, tasks.size());
		assertTrue(tasks.containsAll(List.of("publish", "export")));
		// "PUBLISH" finds the task registered as "publish", so task names match regardless of
		// case.
		assertEquals("publishTask.xml", again.getTaskURI("RegistryAdapter", "PUBLISH"));
		assertEquals("DPQueue", again.getTaskURI("RegistryAdapter", "queue"));
		// A change made through one instance is visible to the other: the count stays 2 and export
		// gets the new URI.
		again.createORUpdateAdapterEntry("RegistryAdapter", props("export", "exportTask2.xml"));
		assertEquals(2, registry.getTasks("RegistryAdapter").size());
		assertEquals("exportTask2.xml", registry.getTaskURI("RegistryAdapter", "export"));
		LdapEntry[] found = again.searchInWindchillLdap(null, "ptcServiceName=RegistryAdapter");
		assertEquals(1, found.length);
		assertEquals("ptcServiceName=RegistryAdapter," + REGISTRY + "o=lorlevik", found[0].getDn());
		again.deleteAdapter("RegistryAdapter");
		assertTrue(!listed(registry, "RegistryAdapter"));
		assertNull(registry.getTaskURI("RegistryAdapter", "publish"));
		// Deleting an adapter that is already gone must not throw, or the test would fail.
		registry.deleteAdapter("RegistryAdapter");
	}

	/** A task the adapter does not register has no URI, so the caller falls back to its own lookup; an unregistered adapter has no tasks. */
	@Test
	public void unregisteredTaskHasNoUri() throws Exception {
		DPRegistryUtility registry = DPRegistryUtility.newDPRegistryUtility();
		assertNull(registry.getTasks("NoSuchAdapter"));
		registry.createORUpdateAdapterEntry("TaskAdapter", props("publish", "publishTask.xml"));
		try {
			assertNull(registry.getTaskURI("TaskAdapter", "import"));
		} finally {
			registry.deleteAdapter("TaskAdapter");
		}
	}

	/** newDPRegistryUtility(Url, host) keeps its registry under the given URL's DN, apart from the seeAlso one. */
	@Test
	public void registryUnderGivenUrl() throws Exception {
		// The base DN gets "ou=other" inserted, so this registry lives in a different subtree from
		// the default one.
		DPRegistryUtility other = DPRegistryUtility.newDPRegistryUtility(new Url(url.replace("/o=lorlevik", "/ou=other,o=lorlevik")), "127.0.0.1");
		other.createORUpdateAdapterEntry("OtherAdapter", props("publish", "remote.xml"));
		assertEquals(List.of("OtherAdapter"), other.getRegisteredAdapters());
		assertEquals("ptcServiceName=OtherAdapter," + REGISTRY + "ou=other,o=lorlevik", other.searchInWindchillLdap("sub", "ptcServiceName=OtherAdapter")[0].getDn());
		// The default instance does not see an adapter stored under the other URL.
		assertTrue(!listed(DPRegistryUtility.newDPRegistryUtility(), "OtherAdapter"));
	}

	/** A JMS service reaches ServiceUtils without its serviceName key; no serviceName gives text 24, null properties 23. */
	@Test
	public void jmsServiceNeedsServiceName() throws Exception {
		DPRegistryUtility registry = DPRegistryUtility.newDPRegistryUtility();
		Map<String, String> service = new HashMap<>(Map.of("serviceName", "JmsService", "queue", "DPQueue"));
		registry.createUpdateJMSService(service);
		// The stored service properties hold only "queue"; the serviceName key is not passed on as
		// a property.
		assertEquals(props("queue", "DPQueue"), ServiceUtils.getServiceProperties("JmsService"));
		assertEquals("JMS Service", ServiceUtils.getMetaType("JmsService"));
		assertEquals("JmsService", service.get("serviceName"));
		try {
			registry.createUpdateJMSService(props("queue", "DPQueue"));
			fail();
		} catch (DPException e) {
			assertEquals("The service name is null. Please specify the 'serviceName' key in the input values", e.getMessage());
		}
		try {
			// The cast selects the Properties overload for the null argument.
			registry.createUpdateJMSService((Properties) null);
			fail();
		} catch (DPException e) {
			assertEquals("The property specified is null.", e.getMessage());
		}
	}
}
