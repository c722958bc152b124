/*
 * Checks the static helpers of DPCommon against a small process that setUp builds fresh for each
 * test: a master process, one synchronous step that declares an Integer output "count" and a File
 * output "doc", a job, and the step instance DPImplServices persists for them. Several tests first
 * turn a Group or a "{key=value, ...}" string into a map of IOObjects with formatOutput, then pass
 * that map to the upload helpers. They compare the resulting paths with the content folder under
 * the test host's temp folder, named by the instance's system id. The other tests cover temp
 * folder naming and removal, status groups, and parsing of adapter lists, inputs, tasks and
 * property files.
 */
package com.lorlevik.dpinfra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.infoengine.SAK.Task;
import com.infoengine.object.factory.Group;
import com.lorlevik.dpinfra.TestHost;
import com.lorlevik.dpinfra.core.ProcessStepInstance;
import com.lorlevik.dpinfra.mapping.IOObject;
import com.lorlevik.windchill.dpimpl.util.DPImplJob;
import com.lorlevik.windchill.dpimpl.util.DPImplMasterProcess;
import com.lorlevik.windchill.dpimpl.util.DPImplProcessStep;
import com.lorlevik.windchill.dpimpl.util.DPImplServices;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DPCommonTest {

	/**
	 * One services object serves every test; setUp uses it to persist the step, and the upload
	 * helpers get it as their host services.
	 */
	private final DPImplServices cs = new DPImplServices();

	private DPImplMasterProcess process;

	private DPImplProcessStep first;

	private DPImplJob job;

	private ProcessStepInstance instance;

	private File content;

	@BeforeClass
	public static void init() {
		TestHost.init();
	}

	/**
	 * Runs before each test, so no test sees outputs, links or a failure step that another test
	 * added to the step.
	 */
	@Before
	public void setUp() {
		process = new DPImplMasterProcess("process", "outputs");
		first = new DPImplProcessStep(process, "first", TestHost.ADAPTER, "/common/first.xml", "SYNC");
		// The outputs are declared before the instance is persisted; formatOutput reads them back
		// through the instance to type "count" as Integer and "doc" as File.
		first.getOutputs().put("count", new IOObject("count", Integer.class.toString(), null));
		first.getOutputs().put("doc", new IOObject("doc", File.class.toString(), null));
		job = new DPImplJob("job", process);
		instance = (ProcessStepInstance) cs.persistObject(job, first);
		// Expected target folder of this instance's uploads; tests compare uploaded paths and file
		// contents against files inside it.
		content = new File(TestHost.TEMP, "content/" + instance.getSystemId());
	}

	/**
	 * Types are compared as Class.toString text, for example "class java.lang.Integer", and the
	 * values must be a one-element list equal to the given text.
	 */
	private static void assertOutput(Map out, String key, Object type, String value) {
		IOObject object = (IOObject) out.get(key);
		assertEquals(key, object.getKey());
		assertEquals(type, object.getType());
		assertEquals(List.of(value), object.getValues());
	}

	/** Outputs of a group and of a map's text are typed from the step's declared outputs, else File for http/ftp, else String; every entry is read. */
	@Test
	public void formatsOutputsByDeclaredType() {
		Group group = new Group("out");
		group.addAttributeValue(0, "empty", null);
		// The Integer 5 comes back as the text "5", so values are kept as strings whatever their
		// Java type.
		group.addAttributeValue(0, "count", 5);
		group.addAttributeValue(0, "link", "ftp://127.0.0.1/a.txt");
		group.addAttributeValue(0, "name", "plain");
		Map out = DPCommon.formatOutput(instance, group);
		assertOutput(out, "count", Integer.class.toString(), "5");
		assertOutput(out, "link", File.class.toString(), "ftp://127.0.0.1/a.txt");
		assertOutput(out, "name", String.class.toString(), "plain");
		assertEquals(String.class.toString(), ((IOObject) out.get("empty")).getType());
		// With no spaces after the commas both pairs are still split, giving two entries.
		assertEquals(2, DPCommon.formatOutput(instance, "{count=7,name=plain}").size());
		out = DPCommon.formatOutput(instance, "{count=7, link=http://127.0.0.1/b.txt, name=plain}");
		assertEquals(3, out.size());
		assertOutput(out, "count", Integer.class.toString(), "7");
		assertOutput(out, "link", File.class.toString(), "http://127.0.0.1/b.txt");
		assertOutput(out, "name", String.class.toString(), "plain");
	}

	/** File outputs are uploaded through the host services and replaced by the uploaded paths; other outputs are kept. */
	@Test
	public void uploadsFileOutputs() throws Exception {
		File staging = TestHost.folder("common-staging");
		Files.writeString(new File(staging, "a.txt").toPath(), "A");
		Files.writeString(new File(staging, "b.txt").toPath(), "B");
		// The uploaded "doc" entry becomes a plain list of paths instead of an IOObject, while
		// "name" stays an IOObject.
		Map out = DPCommon.uploadFile(instance, cs, DPCommon.formatOutput(instance, "{doc=" + new File(staging, "a.txt") + ", name=x}"));
		assertEquals(List.of(new File(content, "a.txt").getPath()), out.get("doc"));
		assertTrue(out.get("name") instanceof IOObject);
		out = DPCommon.uploadFileFromStagingArea(instance, cs, DPCommon.formatOutput(instance, "{doc=" + new File(staging, "b.txt") + "}"));
		assertEquals(List.of(new File(content, "b.txt").getPath()), out.get("doc"));
		// Reading the file back checks that the staging file's bytes were copied into the content
		// folder, not only that a path was returned.
		assertEquals("B", Files.readString(new File(content, "b.txt").toPath()));
	}

	/** A File output given as a URL is replaced by the upload of the file of that name in the job's temp folder; without that file it is kept. */
	@Test
	public void updatesFileOutputFromJobTempFolder() throws Exception {
		// The folder name uses only the part of the job id after its first colon, under
		// temp/distproc, with a "step" subfolder.
		File folder = new File(TestHost.TEMP, "distproc/" + job.getId().substring(job.getId().indexOf(':') + 1) + "/step");
		folder.mkdirs();
		Files.writeString(new File(folder, "c.txt").toPath(), "C");
		Map out = DPCommon.formatOutput(instance, "{doc=http://127.0.0.1/files/c.txt}");
		// updateAndUploadFile changes the given map in place; the assertion reads the same map
		// afterwards.
		new DPCommon().updateAndUploadFile(instance, cs, out);
		assertEquals(List.of(new File(content, "c.txt").getPath()), ((IOObject) out.get("doc")).getValues());
		assertEquals("C", Files.readString(new File(content, "c.txt").toPath()));
		// The URL names a file that is not in the job's temp folder, so the value must stay the
		// original URL.
		out = DPCommon.formatOutput(instance, "{doc=http://127.0.0.1/files/missing.txt}");
		new DPCommon().updateAndUploadFile(instance, cs, out);
		assertEquals(List.of("http://127.0.0.1/files/missing.txt"), ((IOObject) out.get("doc")).getValues());
	}

	/** Every step is persisted and the instance of the step without predecessors is returned, not the failure step's. */
	@Test
	public void createsStepInstances() throws Exception {
		DPImplProcessStep second = new DPImplProcessStep(process, "second", TestHost.ADAPTER, "/common/second.xml", "SYNC");
		DPImplProcessStep failure = new DPImplProcessStep(process, "failure", TestHost.ADAPTER, "/common/failure.xml", "SYNC");
		// second follows first, so first is the only step without a predecessor; failure is
		// attached as first's failure step.
		first.linkTo(second);
		first.setFailureStep(failure);
		List<Object> persisted = new ArrayList<Object>();
		// The override records each step in the order it is persisted and then delegates, so
		// persistence itself is unchanged.
		DPImplServices services = new DPImplServices() {
			@Override
			public Object persistObject(Object job, Object step) {
				persisted.add(step);
				return super.persistObject(job, step);
			}
		};
		// assertSame needs persistObject to hand back the instance setUp already created for the
		// same job and step.
		assertSame(instance, DPCommon.createStepInstance(job, services));
		assertEquals(List.of(first, second, failure), persisted);
	}

	/** A job's folder name comes from replaceSpCharacter; cleanup and deleteTempDir remove the folders. */
	@Test
	public void namesAndRemovesTempFolders() throws Exception {
		String name = job.getSystemId() + "_" + job.getId();
		// Expected result of replaceSpCharacter for systemId_id: "DPImplJob_job_" followed by the
		// part of the job id after its colon.
		String folderName = "DPImplJob_job_" + job.getId().substring(job.getId().indexOf(':') + 1);
		assertEquals(folderName, DPCommon.replaceSpCharacter(name));
		// A colon in this input is left as it is, so replaceSpCharacter does not rewrite every
		// colon.
		assertEquals("LOG_x:1", DPCommon.replaceSpCharacter("LOG_x:1"));
		File parent = TestHost.folder("common-cleanup");
		File folder = new File(parent, folderName);
		folder.mkdirs();
		Files.writeString(new File(folder, "f.txt").toPath(), "f");
		// cleanup takes the parent path and the unconverted job name, and removes the folder named
		// by replaceSpCharacter of that name together with its file.
		DPCommon.cleanup(parent.getPath(), name);
		assertFalse(folder.exists());
		File tree = new File(parent, "tree");
		new File(tree, "sub").mkdirs();
		Files.writeString(new File(tree, "sub/g.txt").toPath(), "g");
		// The tree has a subfolder with a file, so deleteTempDir must remove nested contents
		// before the top folder.
		DPCommon.deleteTempDir(tree.toPath());
		assertFalse(tree.exists());
	}

	/** A status group holds its status under SUCCESS, and an update adds an element with the new status. */
	@Test
	public void keepsStepStatusInGroup() {
		// The status is stored under the attribute SUCCESS even when it is FAILURE.
		Group group = DPCommon.createDPStepStatusGroup("FAILURE");
		assertEquals("FAILURE", group.getAttributeValue(0, "SUCCESS"));
		// The update works on the underlying group object; wrapping it in a new Group shows the
		// new status as a second element, index 1.
		DPCommon.updateDPStepStatusGroup("SUCCESS", group.getGroup());
		assertEquals("SUCCESS", new Group(group.getGroup()).getAttributeValue(1, "SUCCESS"));
	}

	/** Adapter lists, inputs, target classes, tasks and property values are read from their text forms; a missing key or file is refused. */
	@Test
	public void readsHelperInputs() throws Exception {
		assertEquals(List.of("A1", "A2"), DPCommon.getAdapterList("A1,A2"));
		Map inputs = DPCommon.convertInputToIOObjectMap("a=1;b=2", ";", null);
		// Unlike formatOutput, this map types its values with the class name "java.lang.String",
		// not Class.toString text.
		assertOutput(inputs, "b", String.class.getName(), "2");
		// The text before the colon names the class to instantiate; the result is an ArrayList.
		assertTrue(DPCommon.getTargetClass("java.util.ArrayList:2") instanceof ArrayList);
		HashMap<String, Object> attributes = new HashMap<String, Object>();
		attributes.put("k", "v");
		Task task = DPCommon.createTask("/common/task.xml", attributes);
		assertEquals("/common/task.xml", task.getTaskURI());
		assertEquals("v", task.getFormGroup().getAttributeValue(0, "k"));
		// A null task URI gives null instead of a Task.
		assertNull(DPCommon.createTask(null, attributes));
		File props = new File(TestHost.folder("common-props"), "adapter.properties");
		Files.writeString(props.toPath(), "export=/common/export.xml\n");
		// The key is trimmed before it is looked up, so " export " finds "export".
		assertEquals("/common/export.xml", DPCommon.getPropValue(props, " export "));
		try {
			DPCommon.getPropValue(props, "import");
			fail();
		} catch (DPException e) {
			assertEquals("The adapter is not configured for the import action. Restart the adapter after configuring the import action.", e.getMessage());
		}
		File missing = new File(props.getParentFile(), "missing.properties");
		try {
			DPCommon.getPropValue(missing, "export");
			fail();
		} catch (DPException e) {
			assertEquals("Unable to locate the adapter properties file in the location " + missing.getAbsolutePath() + ".", e.getMessage());
		}
	}
}
