/*
 * Tests asynchronous steps, with every called task replaced by a handler in the Task registry.
 * Through the LDAP-backed registry, "publish" resolves to /async/publish.xml for this adapter;
 * that handler answers SUCCESS with a chosen Acknowledgement. The host's ack task passes the
 * answer to DPAsyncTaskDelegate.taskResponse and records each acknowledged instance in order.
 * Steps of another adapter go to postMsg.xml instead, whose handler records the posted groups,
 * queues or task URIs. The registry is cleared after each test, so each test registers its
 * handlers again.
 */
package com.lorlevik.dpinfra.controller.task;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.infoengine.SAK.Task;
import com.infoengine.object.factory.Group;
import com.lorlevik.dpinfra.TestHost;
import com.lorlevik.dpinfra.core.ProcessStepInstance;
import com.lorlevik.dpinfra.jms.MessageHelper;
import com.lorlevik.dpinfra.mapping.IOObject;
import com.lorlevik.dpinfra.util.DPRegistryUtility;
import com.lorlevik.dpinfra.util.DPSecurity;
import com.lorlevik.windchill.dpimpl.util.DPImplJob;
import com.lorlevik.windchill.dpimpl.util.DPImplMasterProcess;
import com.lorlevik.windchill.dpimpl.util.DPImplProcessStep;
import com.lorlevik.windchill.dpimpl.util.DPImplServices;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DPAsyncTaskDelegateTest {

	private static final String ACK_TASK = "/com/lorlevik/windchill/dpimpl/ack.xml";

	private final DPImplServices services = new DPImplServices();

	private final DPImplMasterProcess process = new DPImplMasterProcess("process", "asynchronous steps");

	/**
	 * Instance strings in the order the ack task received them; JUnit creates a new test object
	 * per test, so each test starts with an empty list.
	 */
	private final List<String> acknowledged = new ArrayList<String>();

	private DPImplProcessStep a, b;

	/** The task "publish" is registered for this adapter and for Remote1. */
	@BeforeClass
	public static void registry() throws Exception {
		// The LDAP server must be running and its URL written to the task engine's properties file
		// before the registry utility is created.
		TestHost.ldapUrl();
		DPRegistryUtility registry = DPRegistryUtility.newDPRegistryUtility();
		Properties tasks = new Properties();
		tasks.setProperty("publish", "/async/publish.xml");
		// The same Properties object is reused, so Remote1's entry is written after publish has
		// been changed to /remote/publish.xml.
		registry.createORUpdateAdapterEntry(TestHost.ADAPTER, tasks);
		tasks.setProperty("publish", "/remote/publish.xml");
		registry.createORUpdateAdapterEntry("Remote1", tasks);
	}

	/** The host's acknowledge task hands the named output group back to the delegate. */
	@Before
	public void acknowledgeTask() {
		// The group named by GROUP_IN is taken from the task's VDB and handed to the delegate,
		// together with PROCESSINSTANCE and the services class name.
		Task.register(ACK_TASK, task -> {
			acknowledged.add((String) task.getParam("PROCESSINSTANCE"));
			new DPAsyncTaskDelegate().taskResponse((String) task.getParam("PROCESSINSTANCE"), DPImplServices.class.getName(),
					new Group(task.getVDB().getGroup((String) task.getParam("GROUP_IN"))));
		});
	}

	@After
	public void tasks() {
		// Removes every handler, including the ack task and publish, so a handler from one test
		// cannot answer in the next.
		Task.clearRegistry();
	}

	private void publish(String acknowledgement) {
		// The answer echoes the stepInstance parameter as output "out", so a test can check that
		// the instance string reached the task.
		Task.register("/async/publish.xml", task -> TestHost.answer(task.getVDB(), "ProcessStepOutputGroup", "SUCCESS", "success",
				"Acknowledgement", acknowledgement, "communicationmode", "ASYNC", "out", task.getParam("stepInstance").toString()));
	}

	/** Runs a job of two inline steps, A before B, whose task asks for the given acknowledgement. */
	private DPImplJob runInline(String acknowledgement) throws Exception {
		// Both steps run on this adapter with task name publish, which the registry maps to
		// /async/publish.xml.
		a = new DPImplProcessStep(process, "A", TestHost.ADAPTER, "publish", "Async");
		b = new DPImplProcessStep(process, "B", TestHost.ADAPTER, "publish", "Async");
		a.linkTo(b);
		publish(acknowledgement);
		DPImplJob job = new DPImplJob("job", process);
		job.executeJob();
		return job;
	}

	private String status(DPImplJob job, DPImplProcessStep step) {
		return services.getProcessStepInstance(job, step).getStepStatus();
	}

	/** Inline steps acknowledged at once run one after the other through the acknowledge task. */
	@Test
	public void runsInlineStepsWithImmediateAcknowledgement() throws Exception {
		DPImplJob job = runInline("immediate");

		// With immediate acknowledgement, A and then B are acknowledged in that order, and A's
		// "out" equals its own instance string.
		String instanceA = services.getProcessStepInstance(job, a).toString();
		assertEquals(asList(instanceA, services.getProcessStepInstance(job, b).toString()), acknowledged);
		assertEquals(instanceA, ((IOObject) services.getProcessStepInstance(job, a).getOutputs().get("out")).getValues().get(0));
		assertEquals("Completed", status(job, b));
		assertEquals("Completed", job.getJobStatus());
	}

	/** A deferred acknowledgement stores the outputs; the step completes and its successor starts when it comes. */
	@Test
	public void deferredAcknowledgementCompletesTheStepLater() throws Exception {
		DPImplJob job = runInline("deferred");

		// Deferred: A stays Running with its outputs already stored, and B is still Pending.
		assertEquals("Running", status(job, a));
		assertNotNull(services.getProcessStepInstance(job, a).getOutputs().get("out"));
		assertEquals("Pending", status(job, b));
		// publish is registered again as immediate, so B, started by the deferred acknowledgement,
		// completes at once.
		publish("immediate");
		new DPInlineAcknowledgeTask().deferredAcknowledge(services.getProcessStepInstance(job, a).toString(), "success");

		assertEquals("Completed", status(job, a));
		assertEquals("Completed", status(job, b));
		assertEquals("Completed", job.getJobStatus());
	}

	/** A step of another adapter is posted signed and encrypted with its inputs and files; its answer completes it. */
	@Test
	public void postsTheStepToAnotherAdapterAndTakesItsAnswer() throws Exception {
		File file = new File(TestHost.folder("async"), "part.txt");
		try (FileWriter writer = new FileWriter(file)) {
			writer.write("part");
		}
		// Remote1 is another adapter, so A is posted through postMsg.xml rather than run on this
		// adapter.
		a = new DPImplProcessStep(process, "A", "Remote1", "publish", "ASYNC");
		a.getInputs().put("in", new IOObject("in", String.class.toString(), new Vector<Object>(asList("x"))));
		// The file input's value is a path, which comes back as the FILE attribute of the first
		// posted group.
		a.getInputs().put("file", new IOObject("file", File.class.toString(), new Vector<Object>(asList(file.getPath()))));
		b = new DPImplProcessStep(process, "B", TestHost.ADAPTER, "publish", "Async");
		a.linkTo(b);
		List<Group> posted = new ArrayList<Group>();
		List<Object> queues = new ArrayList<Object>();
		// For each post, the handler keeps the last group of the VDB and the queue value of the
		// form.
		Task.register("postMsg.xml", task -> {
			posted.add(new Group(task.getVDB().lastGroup()));
			queues.add(task.getFormGroup().getAttributeValue(0, "queue"));
		});
		DPImplJob job = new DPImplJob("job", process);
		job.executeJob();

		String instanceA = services.getProcessStepInstance(job, a).toString();
		// Two posts are made: the file group first, then the payload group, named "payload@" plus
		// A's instance string.
		assertEquals(2, posted.size());
		assertEquals("FILE_GROUP", posted.get(0).getMessage());
		assertEquals(file.getPath(), MessageHelper.getAttribute(posted.get(0), "FILE"));
		Group message = posted.get(1);
		assertEquals("payload@" + instanceA, message.getGroup().getName());
		assertEquals("x", MessageHelper.getAttribute(message, "in"));
		assertEquals(DPImplServices.class.getName(), MessageHelper.getAttribute(message, "dpcoreservices"));
		// The digest must verify against A's instance string using the key pair in the keys
		// folder.
		assertTrue(DPSecurity.verify(instanceA, MessageHelper.getAttribute(message, "digest").getBytes(), TestHost.KEYS.getPath()));
		assertNotNull(MessageHelper.getAttribute(message, "encsignedinstance"));
		// Both posts go to TestHost.QUEUE, the queue name set as a system property.
		assertEquals(asList(TestHost.QUEUE, TestHost.QUEUE), queues);
		assertEquals("Running", status(job, a));

		publish("immediate");
		// The answer is built in its own collection: a group named payload with SUCCESS, mode
		// ASYNC and out = "done".
		Group answer = TestHost.answer(new com.infoengine.object.IeCollection("answer"), "payload", "SUCCESS", "success",
				"communicationmode", "ASYNC", "out", "done");
		// The services name carries a ":1" suffix after the class name; the delegate still
		// completes A with it.
		new DPAsyncTaskDelegate().taskResponse(instanceA, DPImplServices.class.getName() + ":1", answer);

		assertEquals("done", ((IOObject) services.getProcessStepInstance(job, a).getOutputs().get("out")).getValues().get(0));
		assertEquals("Completed", status(job, a));
		assertEquals("Completed", status(job, b));
		assertEquals("Completed", job.getJobStatus());
	}

	/** A task that the registry does not hold for the step's adapter is looked up by its own name in the host's directory. */
	@Test
	public void unregisteredTaskIsSearchedByItsName() throws Exception {
		// Remote2 has no registry entry, so the task is looked up by its name in the host's
		// directory.
		a = new DPImplProcessStep(process, "A", "Remote2", "publish", "ASYNC");
		List<Object> taskUris = new ArrayList<Object>();
		Task.register("postMsg.xml", task -> taskUris.add(task.getFormGroup().getAttributeValue(0, "taskuri")));
		// The search returns /found/publish.xml only for the name publish and an empty list for
		// anything else.
		DPImplServices host = new DPImplServices() {
			@Override
			public ArrayList<String> searchProperty(String name, String type, String value) {
				return new ArrayList<String>("publish".equals(name) ? asList("/found/publish.xml") : asList());
			}
		};
		// persistObject creates A's instance directly, without running a job.
		ProcessStepInstance instance = (ProcessStepInstance) host.persistObject(new DPImplJob("job", process), a);
		// Only A's task is invoked, with an empty map; the taskuri of the posted form shows which
		// URI was used.
		new DPAsyncTaskDelegate().invokeTask(instance, host, new HashMap());

		assertEquals(asList("/found/publish.xml"), taskUris);
	}
}
