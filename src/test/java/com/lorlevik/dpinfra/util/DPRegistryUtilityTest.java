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

	private static final String REGISTRY = "cn=Registry,dc=windchill,dc=ptc,dc=com,";

	private static String url;

	@BeforeClass
	public static void setUp() throws Exception {
		TestHost.init();
		url = TestHost.ldapUrl();
	}

	private static Properties props(String... pairs) {
		Properties p = new Properties();
		for (int i = 0; i < pairs.length; i += 2) {
			p.setProperty(pairs[i], pairs[i + 1]);
		}
		return p;
	}

	private static boolean listed(DPRegistryUtility registry, String adapter) throws Exception {
		List<String> adapters = registry.getRegisteredAdapters();
		return adapters != null && adapters.contains(adapter);
	}

	/** Job 17: an adapter is registered under cn=Registry of the seeAlso base, listed, its tasks and URIs found, deleted. */
	@Test
	public void registersFindsAndDeletesAdapter() throws Exception {
		DPRegistryUtility registry = DPRegistryUtility.newDPRegistryUtility();
		registry.createORUpdateAdapterEntry("h8Adapter", props(" publish ", " publishTask.xml ", "queue", "DPQueue"));
		registry.createORUpdateAdapterEntry("h8Adapter", props("export", "exportTask.xml"));
		DPRegistryUtility again = DPRegistryUtility.newDPRegistryUtility();
		assertTrue(listed(again, "h8Adapter"));
		List<?> tasks = again.getTasks("h8Adapter");
		assertEquals(2, tasks.size());
		assertTrue(tasks.containsAll(List.of("publish", "export")));
		assertEquals("publishTask.xml", again.getTaskURI("h8Adapter", "PUBLISH"));
		assertEquals("DPQueue", again.getTaskURI("h8Adapter", "queue"));
		LdapEntry[] found = again.searchInWindchillLdap(null, "ptcServiceName=h8Adapter");
		assertEquals(1, found.length);
		assertEquals("ptcServiceName=h8Adapter," + REGISTRY + "o=lorlevik", found[0].getDn());
		again.deleteAdapter("h8Adapter");
		assertTrue(!listed(registry, "h8Adapter"));
		assertNull(registry.getTaskURI("h8Adapter", "publish"));
		registry.deleteAdapter("h8Adapter");
	}

	/** A task the adapter does not register has no URI, so the caller falls back to its own lookup. */
	@Test
	public void unregisteredTaskHasNoUri() throws Exception {
		DPRegistryUtility registry = DPRegistryUtility.newDPRegistryUtility();
		registry.createORUpdateAdapterEntry("h8Tasks", props("publish", "publishTask.xml"));
		try {
			assertNull(registry.getTaskURI("h8Tasks", "import"));
		} finally {
			registry.deleteAdapter("h8Tasks");
		}
	}

	/** newDPRegistryUtility(Url, host) keeps its registry under the given URL's DN, apart from the seeAlso one. */
	@Test
	public void registryUnderGivenUrl() throws Exception {
		DPRegistryUtility other = DPRegistryUtility.newDPRegistryUtility(new Url(url.replace("/o=lorlevik", "/ou=h8,o=lorlevik")), "127.0.0.1");
		other.createORUpdateAdapterEntry("h8Remote", props("publish", "remote.xml"));
		assertEquals(List.of("h8Remote"), other.getRegisteredAdapters());
		assertEquals("ptcServiceName=h8Remote," + REGISTRY + "ou=h8,o=lorlevik", other.searchInWindchillLdap("sub", "ptcServiceName=h8Remote")[0].getDn());
		assertTrue(!listed(DPRegistryUtility.newDPRegistryUtility(), "h8Remote"));
	}

	/** A JMS service reaches ServiceUtils without its serviceName key; no serviceName gives text 24, null properties 23. */
	@Test
	public void jmsServiceNeedsServiceName() throws Exception {
		DPRegistryUtility registry = DPRegistryUtility.newDPRegistryUtility();
		Map<String, String> service = new HashMap<>(Map.of("serviceName", "h8Jms", "queue", "DPQueue"));
		registry.createUpdateJMSService(service);
		assertEquals(props("queue", "DPQueue"), ServiceUtils.getServiceProperties("h8Jms"));
		assertEquals("JMS Service", ServiceUtils.getMetaType("h8Jms"));
		assertEquals("h8Jms", service.get("serviceName"));
		try {
			registry.createUpdateJMSService(props("queue", "DPQueue"));
			fail();
		} catch (DPException e) {
			assertEquals("The service name is null. Please specify the 'serviceName' key in the input values", e.getMessage());
		}
		try {
			registry.createUpdateJMSService((Properties) null);
			fail();
		} catch (DPException e) {
			assertEquals("The property specified is null.", e.getMessage());
		}
	}
}
