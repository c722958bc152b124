package com.lorlevik.dpinfra.controller.task;

import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorlevik.dpinfra.TestHost;
import com.lorlevik.dpinfra.core.ProcessStepInstance;
import com.lorlevik.dpinfra.util.DPCommon;
import com.lorlevik.windchill.dpimpl.util.DPImplJob;
import com.lorlevik.windchill.dpimpl.util.DPImplMasterProcess;
import com.lorlevik.windchill.dpimpl.util.DPImplProcessStep;
import com.lorlevik.windchill.dpimpl.util.DPImplProcessStepInstance;
import com.lorlevik.windchill.dpimpl.util.DPImplServices;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DPAcknowledgeTaskTest {

	/**
	 * JUnit makes a new instance for each test, so every test has its own services and job.
	 */
	private final DPImplServices services = new DPImplServices();

	private DPImplProcessStep a, b, c, failure;

	private DPImplJob job;

	@BeforeClass
	public static void host() {
		TestHost.init();
	}

	/** A and B come before C; F runs when A fails. */
	@Before
	public void job() {
		// C has two predecessors, A and B. F is only A's failure step.
		DPImplMasterProcess process = new DPImplMasterProcess("process", "A and B before C");
		a = new DPImplProcessStep(process, "A", TestHost.ADAPTER, "/a.xml", "Sync");
		b = new DPImplProcessStep(process, "B", TestHost.ADAPTER, "/b.xml", "Sync");
		c = new DPImplProcessStep(process, "C", TestHost.ADAPTER, "/c.xml", "Sync");
		failure = new DPImplProcessStep(process, "F", TestHost.ADAPTER, "/f.xml", "Sync");
		a.linkTo(c);
		b.linkTo(c);
		a.setFailureStep(failure);
		job = new DPImplJob("job", process);
		// The job starts out Running, as it would be when steps are acknowledged.
		job.setJobStatus("Running");
	}

	private DPImplProcessStepInstance instance(DPImplProcessStep step) {
		return (DPImplProcessStepInstance) services.getProcessStepInstance(job, step);
	}

	private List<ProcessStepInstance> acknowledge(DPImplProcessStep step, String success) throws Exception {
		// The acknowledgement arrives as the text "SUCCESS=<status>", converted to the IOObject
		// map the task reads.
		return new DPAcknowledgeTask(instance(step), services).acknowledge(DPCommon.convertInputToIOObjectMap("SUCCESS=" + success, null, null));
	}

	/** A successor starts once all its predecessors are done; the last step completes the job and removes its temp folder. */
	@Test
	public void acknowledgesStepsUntilTheJobIsCompleted() throws Exception {
		// The job's temp folder is HOME/temp/distproc plus the cleaned system id and job id. A
		// subfolder checks that removal reaches nested folders.
		File temp = new File(TestHost.HOME, "temp/distproc/" + DPCommon.replaceSpCharacter(job.getSystemId() + "_" + job.getId()));
		assertTrue(new File(temp, "sub").mkdirs());

		// Acknowledging A starts nothing while C still waits for B. The result is an empty list,
		// not null.
		assertEquals(emptyList(), acknowledge(a, "success"));
		assertEquals("Completed", instance(a).getStepStatus());
		assertEquals(singletonList("success"), instance(a).getExecutedTasks());
		assertEquals(singletonList(instance(c)), acknowledge(b, "success"));
		// The last step returns null, and it completes the job.
		assertNull(acknowledge(c, "success"));

		assertEquals("Completed", job.getJobStatus());
		assertFalse(temp.exists());
	}

	/** A failure fails the step and the job and starts the failure step; the job stays failed after it and leaves other jobs' folders. */
	@Test
	public void failureStartsTheFailureStep() throws Exception {
		// This folder's name only extends this job's by a "0". It must survive, so the cleanup
		// must not match by prefix.
		File otherJob = new File(TestHost.HOME, "temp/distproc/" + DPCommon.replaceSpCharacter(job.getSystemId() + "_" + job.getId()) + "0");
		otherJob.mkdirs();

		// On failure, the only step returned is the failure step, and the executed tasks record
		// "failed".
		assertEquals(singletonList(instance(failure)), acknowledge(a, "FAILURE"));
		assertEquals("Failed", instance(a).getStepStatus());
		assertEquals(singletonList("failed"), instance(a).getExecutedTasks());
		assertEquals("Failed", job.getJobStatus());

		// The failure step's success leaves the job Failed.
		assertNull(acknowledge(failure, "success"));
		assertEquals("Failed", job.getJobStatus());
		assertTrue(otherJob.exists());
	}

	/** Conflicts fail the step, end the job with conflicts and start nothing. */
	@Test
	public void conflictsStartNoSuccessor() throws Exception {
		// "failedconflicts" returns null, so no successor and no failure step is started.
		assertNull(acknowledge(a, "failedconflicts"));
		assertEquals("Failed", instance(a).getStepStatus());
		assertEquals("Completed_with_conflicts", job.getJobStatus());
	}

	/** Another status is mapped by the services; a last step after it gives the job that status. */
	@Test
	public void applicationStatusComesFromTheServices() throws Exception {
		// "Published" becomes A's status while the job stays Running. C still waits for B.
		assertEquals(emptyList(), acknowledge(a, "Published"));
		assertEquals("Published", instance(a).getStepStatus());
		assertEquals("Running", job.getJobStatus());
		assertEquals(emptyList(), acknowledge(b, "success"));

		assertNull(acknowledge(c, "success"));
		// The job ends with the application status of the earlier step, not "Completed".
		assertEquals("Published", job.getJobStatus());
	}

	/** In a cancelled job a step is cancelled and only the failure step follows, which itself is not cancelled. */
	@Test
	public void cancelledJobRunsOnlyTheFailureStep() throws Exception {
		// Cancelling beforehand turns A's success into Cancelled and sends the flow to the failure
		// step.
		job.setJobStatus("Cancelled");
		assertEquals(singletonList(instance(failure)), acknowledge(a, "success"));
		assertEquals("Cancelled", instance(a).getStepStatus());

		assertNull(acknowledge(failure, "success"));
		// The failure step completes normally even in the cancelled job.
		assertEquals("Completed", instance(failure).getStepStatus());
		assertEquals("Cancelled", job.getJobStatus());
	}
}
