/*
 * Tests GatewayLogger's per-step log: where the file lies, that it is uploaded to the content
 * folder only for steps on TestHost.ADAPTER, and that cleanup removes the job's log folder. Each
 * test persists a new job and step through DPImplServices, logs one line, then uploads and cleans
 * up.
 */
package com.lorlevik.dpinfra.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorlevik.dpinfra.TestHost;
import com.lorlevik.dpinfra.core.ProcessStepInstance;
import com.lorlevik.windchill.dpimpl.util.DPImplJob;
import com.lorlevik.windchill.dpimpl.util.DPImplMasterProcess;
import com.lorlevik.windchill.dpimpl.util.DPImplProcessStep;
import com.lorlevik.windchill.dpimpl.util.DPImplServices;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class GatewayLoggerTest {

	private final DPImplServices services = new DPImplServices();

	@BeforeClass
	public static void host() {
		TestHost.init();
	}

	private ProcessStepInstance instance(String adapter) {
		DPImplMasterProcess process = new DPImplMasterProcess("mp", "mp");
		DPImplProcessStep step = new DPImplProcessStep(process, "Convert", adapter, "convert.xml", "SYNC");
		// persistObject with a job and a step returns that job's instance of the step.
		return (ProcessStepInstance) services.persistObject(new DPImplJob("job", process), step);
	}

	private static String number(String id) {
		// Returns the text after the first colon, e.g. "X:12" gives "12"; with no colon indexOf
		// gives -1 and the whole id is returned.
		return id.substring(id.indexOf(':') + 1);
	}

	/** A step's log lies under wt.temp/DistProc/LOG_<job>/<instance>/, is uploaded to its content folder, then removed. */
	@Test
	public void stepLogIsWrittenUploadedAndRemoved() throws Exception {
		ProcessStepInstance psi = instance(TestHost.ADAPTER);
		DPLogger log = GatewayLogger.getLogger(psi);
		log.info("converted");
		File file = new File(log.getLogFile());
		File jobFolder = new File(TestHost.TEMP, "DistProc/LOG_" + number(psi.getJob().getId()));
		// Expected path: TEMP/DistProc/LOG_<job number>/<instance number>/<step name>.log,
		// compared canonically to allow different path forms.
		assertEquals(new File(jobFolder, number(psi.getId()) + "/Convert.log").getCanonicalFile(), file.getCanonicalFile());
		GatewayLogger.uploadDefaultLogger(services, psi, log);
		byte[] written = Files.readAllBytes(file.toPath());
		assertTrue(new String(written).contains("converted"));
		// The upload places the same bytes under TEMP/content/<system id>/Convert.log.
		assertArrayEquals(written, Files.readAllBytes(new File(TestHost.TEMP, "content/" + psi.getSystemId() + "/Convert.log").toPath()));
		GatewayLogger.cleanupAndClose(log);
		// Cleanup removes the whole job folder, not only the file.
		assertFalse(jobFolder.exists());
	}

	/** The log of a step run on another adapter is not uploaded. */
	@Test
	public void logOfAStepOnAnotherAdapterIsNotUploaded() throws Exception {
		ProcessStepInstance psi = instance("OtherAdapter");
		DPLogger log = GatewayLogger.getLogger(psi);
		File copy = new File(TestHost.TEMP, "content/" + psi.getSystemId() + "/Convert.log");
		// Deleted first so a copy left by another test cannot make the check meaningless.
		copy.delete();
		log.info("converted");
		GatewayLogger.uploadDefaultLogger(services, psi, log);
		GatewayLogger.cleanupAndClose(log);
		assertFalse(copy.exists());
	}
}
