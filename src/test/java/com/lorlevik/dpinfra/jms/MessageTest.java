/*
 * Tests Message.post in SYNC and ASYNC modes, Message's rules for repository names and property
 * names, and the group building and reading in MessageHelper. Each test builds a Message with
 * fixed step, repository, header, parameters and user. It registers a Task handler under the
 * dispatch or post URI to capture the task that receives the post. The captured task's VDB group,
 * named "<group>@<step instance>", and its form group are then checked. The registered URIs are
 * removed after each test.
 */
package com.lorlevik.dpinfra.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.infoengine.SAK.Task;
import com.infoengine.object.factory.Group;
import com.infoengine.util.IEException;
import com.lorlevik.dpinfra.TestHost;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class MessageTest {

	private static final String PROCESSOR = "com.lorlevik.dpinfra.util.DPTaskProcessor";
	private static final String CUSTOM = "/custom/post.xml";
	/**
	 * Tasks captured by the default and custom handlers, for inspection after post returns.
	 */
	private Task seen;
	private Task seenCustom;

	@BeforeClass
	public static void init() {
		TestHost.init();
	}

	@After
	public void unregister() {
		Task.unregister(PayloadConstants.DEFAULT_DISPATCH_TASK);
		Task.unregister(PayloadConstants.DEFAULT_POST_MSG_TASK);
		Task.unregister(CUSTOM);
	}

	/**
	 * Builds a message with step instance as given, repository RepoA, task /step.xml, header jobid
	 * J1, a scalar input in1 and a two-value input in2, and user wcadmin.
	 */
	private static Message message(String step) throws IEException {
		Message m = new Message();
		m.setStepInstanceIdentifier(step);
		m.setRepositoryName("RepoA");
		m.setTaskUri("/step.xml");
		// Map.of gives immutable maps, so each is copied into a HashMap.
		m.setHeaderAttributes(new HashMap<>(Map.of("jobid", "J1")));
		m.setParamMap(new HashMap<>(Map.of("in1", "v1", "in2", new Vector<>(Arrays.asList("a", "b")))));
		m.setStringProperty("username", "wcadmin");
		return m;
	}

	/** A SYNC post runs the dispatch task on the posted group and parameters and returns its groupout. */
	@Test
	public void syncPostReturnsTheDispatchTasksGroupout() throws Exception {
		Group made = new Group("groupout");
		Task.register(PayloadConstants.DEFAULT_DISPATCH_TASK, t -> {
			seen = t;
			// The posted group is named by group name and step instance: "payload" and "PSI:1"
			// give "payload@PSI:1".
			Group in = new Group(t.getVDB().getGroup("payload@PSI:1"));
			// Echoes the in2 values "[a, b]" and the form's taskuri "/step.xml", giving "[a, b]
			// /step.xml".
			made.addAttributeValue(0, "echo", MessageHelper.readGroupIn(in).get("in2") + " " + t.getFormGroup().getAttributeValue(0, "taskuri"));
			t.addGroup(made);
		});
		Group out = (Group) message("PSI:1").post(PROCESSOR + "@1a2b", "Adapter2", "payload", "SYNC");
		// SYNC post returns the group the dispatch task added, with the same underlying group.
		assertSame(made.getGroup(), out.getGroup());
		assertEquals("[a, b] /step.xml", out.getAttributeValue(0, "echo"));
		Group in = new Group(seen.getVDB().getGroup("payload@PSI:1"));
		// Element 0 of the posted group holds the inputs and element 1 the header, with jobid and
		// the communication mode added.
		assertEquals("v1", in.getAttributeValue(0, "in1"));
		assertEquals("J1", in.getAttributeValue(1, "jobid"));
		assertEquals("SYNC", in.getAttributeValue(1, "communicationmode"));
		Group form = seen.getFormGroup();
		assertEquals("PSI:1", form.getAttributeValue(0, "processstepinstance"));
		assertEquals("RepoA", form.getAttributeValue(0, "repositoryname"));
		// The form's "inputs" value names the posted group in the VDB.
		assertEquals("payload@PSI:1", form.getAttributeValue(0, "inputs"));
		// The message's username property becomes the task's user.
		assertEquals("wcadmin", seen.getUsername());
	}

	/** An ASYNC post hands the group and parameters to postMsg.xml, or to the post task URI when one is set. */
	@Test
	public void asyncPostHandsTheGroupToThePostTask() throws Exception {
		Task.register(PayloadConstants.DEFAULT_POST_MSG_TASK, t -> seen = t);
		Task.register(CUSTOM, t -> seenCustom = t);
		Message m = message("PSI:2");
		m.setStringProperty("queue", "OutQ");
		// ASYNC post returns null; the group goes to the post task instead.
		assertNull(m.post(PROCESSOR, "Adapter2", "payload", "ASYNC"));
		assertEquals("ASYNC", new Group(seen.getVDB().getGroup("payload@PSI:2")).getAttributeValue(1, "communicationmode"));
		// String properties such as queue appear as form parameters of the post task.
		assertEquals("OutQ", seen.getFormGroup().getAttributeValue(0, "queue"));
		assertEquals("RepoA", seen.getFormGroup().getAttributeValue(0, "repositoryname"));
		seen = null;
		m.setPostTaskUri(CUSTOM);
		// With a post task URI set, the custom task runs instead of postMsg.xml, here for the mode
		// "async_ftp"; seen staying null shows the default was skipped.
		m.post(PROCESSOR, "Adapter2", "payload", "async_ftp");
		assertNull(seen);
		assertEquals("v1", new Group(seenCustom.getVDB().getGroup("payload@PSI:2")).getAttributeValue(0, "in1"));
	}

	/** A message without repository name, and reserved, empty or null-valued property names, are refused. */
	@Test
	public void refusesMissingRepositoryAndReservedPropertyNames() throws Exception {
		try {
			// A message without a repository name cannot build its parameter table.
			new Message().createParamTable();
			fail();
		} catch (IEException expected) {
		}
		Message m = new Message();
		// Reserved words are refused in any letter case, as are empty, blank and null names.
		for (String name : new String[] { "null", "True", "FALSE", "not", "And", "OR", "between", "Like", "in", "iS", "", "  ", null }) {
			try {
				m.setStringProperty(name, "v");
				fail(name);
			} catch (IEException expected) {
			}
		}
		try {
			// A null value is refused even for an allowed name.
			m.setStringProperty("island", null);
			fail();
		} catch (IEException expected) {
		}
		// "island" begins with "is" yet is accepted, so only whole reserved words are refused.
		m.setStringProperty("island", "v");
		assertEquals("v", m.getStringProperty("island"));
	}

	/** Groups built by MessageHelper: inputs then header, FILE element of a file group, merged and last-wins reading, getMap. */
	@Test
	public void messageHelperBuildsAndReadsGroups() {
		Map<String, Object> inputs = new HashMap<>(Map.of("jobid", "inJob", "v", new Vector<>(Arrays.asList("a", "b"))));
		// Arguments are the step instance, header, inputs, group name and communication mode.
		Group g = MessageHelper.writeGroup("PSI:4", Map.of("jobid", "J4"), inputs, "g", "SYNC");
		// jobid appears in both inputs and header; readGroupIn gathers both in element order,
		// inputs first, giving [inJob, J4], while getAttribute gives the last, J4.
		assertEquals(Arrays.asList("inJob", "J4"), MessageHelper.readGroupIn(g).get("jobid"));
		assertEquals(Arrays.asList("a", "b"), MessageHelper.readGroupIn(g).get("v"));
		assertEquals("J4", MessageHelper.getAttribute(g, "jobid"));
		assertEquals("PSI:4", g.getAttributeValue(1, "processstepinstance"));
		HashMap<String, String> file = new HashMap<>(Map.of("FILE", "/x/f.bin", "filestatus", "end"));
		Group f = MessageHelper.writeFileGroup("PSI:4", Map.of("jobid", "J4"), "RepoA", file, "payload", "ASYNC");
		// A file group carries the message "FILE_GROUP" and an element marked by meta FILE=FILE
		// holding the path.
		assertEquals("FILE_GROUP", f.getMessage());
		assertEquals("/x/f.bin", f.getElementWithMetaValue("FILE", "FILE").getAtt("FILE").getValue().toString());
		assertEquals("RepoA", f.getAttributeValue(0, "repositoryname"));
		assertEquals("J4", f.getAttributeValue(1, "jobid"));
		// getMap splits on commas and keeps the space after them, so "{a=1, b=2}" gives the keys
		// "a" and " b".
		assertEquals(Map.of("a", "1", " b", "2"), MessageHelper.getMap("{a=1, b=2}"));
	}

	/** Called statically before any MessageHelper exists, as DPUploadDownloadFile calls it, a map without FILE gives an empty group. */
	@Test
	public void fileGroupWithoutFileIsEmptyBeforeAnyHelperExists() throws Exception {
		URL classes = MessageHelper.class.getProtectionDomain().getCodeSource().getLocation();
		// A new class loader with the platform loader as parent loads MessageHelper again, so none
		// of its static state from other tests exists.
		try (URLClassLoader fresh = new URLClassLoader(new URL[] { classes }, ClassLoader.getPlatformClassLoader())) {
			// Reflection is needed because the class from the new loader is not the type the test
			// compiled against.
			Object group = fresh.loadClass(MessageHelper.class.getName())
					.getMethod("writeFileGroup", String.class, Map.class, String.class, HashMap.class, String.class, String.class)
					.invoke(null, "PSI:4", Map.of(), "RepoA", new HashMap<>(), "payload", "ASYNC");
			// With no FILE entry in the map, the returned group has no elements.
			assertEquals(0, group.getClass().getMethod("getElementCount").invoke(group));
		}
	}
}
