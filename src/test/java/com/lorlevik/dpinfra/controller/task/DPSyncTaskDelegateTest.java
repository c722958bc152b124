/*
 * Tests how a job runs its steps: inline, one after another, when a step's repository is
 * TestHost.ADAPTER, and through the dispatch task for steps that name other adapters. Each test
 * builds linked steps on the shared process. It registers Task handlers for the step or dispatch
 * URIs, then calls executeJob and reads back step status, job status and stored outputs. Handlers
 * answer through TestHost.answer with a group name, a status, a message and key/value outputs. The
 * registry is cleared after each test so handlers never carry over.
 */
package com.lorlevik.dpinfra.controller.task;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.infoengine.SAK.Task;
import com.infoengine.object.factory.Group;
import com.lorlevik.dpinfra.TestHost;
import com.lorlevik.dpinfra.jms.MessageHelper;
import com.lorlevik.dpinfra.mapping.IOObject;
import com.lorlevik.windchill.dpimpl.util.DPImplJob;
import com.lorlevik.windchill.dpimpl.util.DPImplMasterProcess;
import com.lorlevik.windchill.dpimpl.util.DPImplProcessStep;
import com.lorlevik.windchill.dpimpl.util.DPImplServices;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class DPSyncTaskDelegateTest {

	/**
	 * Task URI that the job runs for steps whose repository lists other adapters; the tests
	 * register their handler here to see each dispatch.
	 */
	private static final String DISPATCH_TASK = "/com/lorlevik/dpimpl/DispatchTask.xml";

	private final DPImplServices services = new DPImplServices();

	/**
	 * Steps made by step() attach to this process, and each DPImplJob built in a test runs it;
	 * JUnit builds a new test instance, and so a new process, per test method.
	 */
	private final DPImplMasterProcess process = new DPImplMasterProcess("process", "synchronous steps");

	@BeforeClass
	public static void host() {
		TestHost.init();
	}

	@After
	public void tasks() {
		Task.clearRegistry();
	}

	private DPImplProcessStep step(String name, String repository) {
		// The task URI is "/" + name + ".xml", so step "A" runs "/A.xml", the URI
		// taskWithoutOutputFailsTheJob registers directly.
		DPImplProcessStep step = new DPImplProcessStep(process, name, repository, "/" + name + ".xml", "SYNC");
		// Input "in" holds the lowercased step name, e.g. "A" gives "a", which handlers turn into
		// outputs such as "a!".
		step.getInputs().put("in", new IOObject("in", String.class.toString(), new Vector<Object>(asList(name.toLowerCase()))));
		return step;
	}

	private static Object output(DPImplJob job, DPImplProcessStep step, String key) throws Exception {
		// Reads the first value of the named output from the job's instance of the step; a new
		// DPImplServices is used because the method is static.
		return ((IOObject) new DPImplServices().getProcessStepInstance(job, step).getOutputs().get(key)).getValues().get(0);
	}

	/** Steps on this adapter run inline one after the other; outputs are stored and the job completes. */
	@Test
	public void runsStepsInlineUntilTheJobIsCompleted() throws Exception {
		List<DPImplProcessStep> steps = asList(step("A", TestHost.ADAPTER), step("B", TestHost.ADAPTER), step("C", TestHost.ADAPTER));
		// Links make A, B, C run in that order.
		steps.get(0).linkTo(steps.get(1));
		steps.get(1).linkTo(steps.get(2));
		for (DPImplProcessStep step : steps) {
			Task.register(step.getIeTaskURI(), task -> {
				// The step inputs arrive as the "inputparam" map, keyed like the step's input map.
				IOObject in = (IOObject) ((Map) task.getParam("inputparam")).get("in");
				// The answer is an output group with status SUCCESS and out = input + "!", e.g.
				// "b!" for step B.
				TestHost.answer(task.getVDB(), "ProcessStepOutputGroup", "SUCCESS", "success", "out", in.getValues().get(0) + "!");
			});
		}
		DPImplJob job = new DPImplJob("job", process);
		job.executeJob();

		for (DPImplProcessStep step : steps) {
			assertEquals("Completed", services.getProcessStepInstance(job, step).getStepStatus());
			assertEquals(step.getName().toLowerCase() + "!", output(job, step, "out"));
		}
		assertEquals("Completed", job.getJobStatus());
	}

	/** A task that hands back no output group fails its step and the job, and the failure step runs. */
	@Test
	public void taskWithoutOutputFailsTheJob() throws Exception {
		DPImplProcessStep a = step("A", TestHost.ADAPTER);
		DPImplProcessStep b = step("B", TestHost.ADAPTER);
		DPImplProcessStep failure = step("F", TestHost.ADAPTER);
		a.linkTo(b);
		a.setFailureStep(failure);
		// The handler adds no group, so step A gets no output.
		Task.register("/A.xml", task -> {
		});
		Task.register("/F.xml", task -> TestHost.answer(task.getVDB(), "ProcessStepOutputGroup", "SUCCESS", "success"));
		DPImplJob job = new DPImplJob("job", process);
		job.executeJob();

		assertEquals("Failed", services.getProcessStepInstance(job, a).getStepStatus());
		// B never starts because A failed; only the failure step F runs after A.
		assertEquals("Pending", services.getProcessStepInstance(job, b).getStepStatus());
		assertEquals("Completed", services.getProcessStepInstance(job, failure).getStepStatus());
		assertEquals("Failed", job.getJobStatus());
	}

	/** A step of other adapters is dispatched to the first that is not busy, all of them again after the delay. */
	@Test
	public void dispatchesToTheFirstAdapterThatIsNotBusy() throws Exception {
		DPImplProcessStep a = step("A", "Remote1,Remote2");
		List<Object> calls = new ArrayList<Object>();
		Task.register(DISPATCH_TASK, task -> {
			// The handler reads the group posted with the dispatch from the last group in the
			// task's VDB.
			Group posted = new Group(task.getVDB().lastGroup());
			Object repository = task.getFormGroup().getAttributeValue(0, "repositoryname");
			calls.add(repository);
			// Calls 1 to 3 answer "busy" and call 4 "success": Remote1 and Remote2 are busy, and
			// after the delay Remote1 is busy again and Remote2 succeeds, giving "Remote2:a".
			boolean busy = calls.size() < 4;
			TestHost.answer(task.getVDB(), "groupout", "SUCCESS", busy ? "busy" : "success", "out",
					repository + ":" + MessageHelper.getAttribute(posted, "in"));
		});
		DPImplJob job = new DPImplJob("job", process);
		job.executeJob();

		assertEquals(asList("Remote1", "Remote2", "Remote1", "Remote2"), calls);
		assertEquals("Remote2:a", output(job, a, "out"));
		assertEquals("Completed", job.getJobStatus());
	}

	/** When every adapter fails, the step fails with the error group (each adapter, its task and its error), and so does the job. */
	@Test
	public void failingAdaptersFailTheStepWithTheErrorGroup() throws Exception {
		DPImplProcessStep a = step("A", "Remote1,Remote2");
		Task.register(DISPATCH_TASK, task -> {
			// Each dispatch throws, so both adapters fail; the error outputs carry an index per
			// attempt, 0 for Remote1 and 1 for Remote2.
			throw new IllegalStateException("down " + task.getFormGroup().getAttributeValue(0, "repositoryname"));
		});
		DPImplJob job = new DPImplJob("job", process);
		job.executeJob();

		assertEquals("Failed", services.getProcessStepInstance(job, a).getStepStatus());
		assertEquals("Remote1", output(job, a, "RepositoryName0"));
		assertEquals("/A.xml", output(job, a, "TaskURI0"));
		assertEquals("Remote2", output(job, a, "RepositoryName1"));
		assertTrue(output(job, a, "ErrorMessage1").toString().contains("down Remote2"));
		assertEquals("Failed", job.getJobStatus());
	}
}
