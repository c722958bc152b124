/*
 * Tests that DPInvokeFirstStep, initialised with a job and the default services, starts a
 * three-step job: the job and its first step turn Running while the later steps stay Pending.
 */
package com.lorlevik.dpinfra.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lorlevik.dpinfra.TestHost;
import com.lorlevik.dpinfra.util.DPConfiguration;
import com.lorlevik.windchill.dpimpl.util.DPImplJob;
import com.lorlevik.windchill.dpimpl.util.DPImplMasterProcess;
import com.lorlevik.windchill.dpimpl.util.DPImplProcessStep;
import com.lorlevik.windchill.dpimpl.util.DPImplServices;

import org.junit.BeforeClass;
import org.junit.Test;

public class DPInvokeFirstStepTest {

	@BeforeClass
	public static void host() {
		TestHost.init();
	}

	/** The default services start a three-step job: the first step runs, the others wait. */
	@Test
	public void startsTheFirstStepOfAJob() throws Exception {
		// A null argument gives the default services, asserted to be DPImplServices.
		DPServices services = DPConfiguration.getServiceInstance(null);
		assertTrue(services instanceof DPImplServices);
		DPImplMasterProcess process = new DPImplMasterProcess("process", "three steps");
		DPImplProcessStep a = new DPImplProcessStep(process, "A", TestHost.ADAPTER, "/a.xml", "Sync");
		DPImplProcessStep b = new DPImplProcessStep(process, "B", TestHost.ADAPTER, "/b.xml", "Sync");
		DPImplProcessStep c = new DPImplProcessStep(process, "C", TestHost.ADAPTER, "/c.xml", "Sync");
		a.linkTo(b);
		b.linkTo(c);
		DPImplJob job = new DPImplJob("job", process);

		DPInvokeFirstStep invokeFirstStep = new DPInvokeFirstStep();
		// init must come before invokeStep; it gives the object the job and the services that look
		// up step instances.
		invokeFirstStep.init(job, services);
		invokeFirstStep.invokeStep();

		assertEquals("Running", job.getJobStatus());
		assertSame(a, invokeFirstStep.getFirstProcessStep());
		// The returned instance is the same object the services hold for the job and step A.
		assertSame(services.getProcessStepInstance(job, a), invokeFirstStep.getProcessStepInstance());
		assertEquals("Running", invokeFirstStep.getProcessStepInstance().getStepStatus());
		assertEquals("Pending", services.getProcessStepInstance(job, b).getStepStatus());
		assertEquals("Pending", services.getProcessStepInstance(job, c).getStepStatus());
	}
}
