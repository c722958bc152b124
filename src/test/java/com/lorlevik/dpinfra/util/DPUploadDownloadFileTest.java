/*
 * Tests DPUploadDownloadFile against two servers started once on the loopback address with free
 * ports: an Apache FtpServer whose user dp/pw may write under FTP_HOME, and a JDK HttpServer. The
 * HTTP server stores posted bodies in VAULT under the request's filename header and serves them
 * back from the filevault path. Before each test a new asynchronous step instance is persisted.
 * Round trips upload from WORK and download into the job folder under the host's temp/distproc. A
 * separate test checks that sendFile splits a large file into chunks and posts one message for
 * each chunk through a postMsg.xml task that the test registers.
 */
package com.lorlevik.dpinfra.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.infoengine.SAK.Task;
import com.infoengine.object.factory.Group;
import com.lorlevik.dpinfra.TestHost;
import com.lorlevik.dpinfra.core.ProcessStepInstance;
import com.lorlevik.dpinfra.jms.Message;
import com.lorlevik.dpinfra.jms.MessageHelper;
import com.lorlevik.dpinfra.mapping.IOObject;
import com.lorlevik.windchill.dpimpl.util.DPImplJob;
import com.lorlevik.windchill.dpimpl.util.DPImplMasterProcess;
import com.lorlevik.windchill.dpimpl.util.DPImplProcessStep;
import com.lorlevik.windchill.dpimpl.util.DPImplServices;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DPUploadDownloadFileTest {

	private static final File FTP_HOME = new File(TestHost.ROOT, "ftp");

	private static final File VAULT = new File(TestHost.ROOT, "filevault");

	private static final File WORK = new File(TestHost.TEMP, "upload");

	private static FtpServer ftp;

	private static String ftpAddress;

	private static HttpServer http;

	private static String httpBase;

	private final DPImplServices services = new DPImplServices();

	private ProcessStepInstance psi;

	@BeforeClass
	public static void servers() throws Exception {
		TestHost.init();
		// FTP uploads and downloads use the distproc folder under the user's home; the traversal
		// test places its remote files there.
		new File(FTP_HOME, "distproc").mkdirs();
		VAULT.mkdirs();
		WORK.mkdirs();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the system pick a free port; it is read back from the listener after the
		// server starts.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("dp");
		user.setPassword("pw");
		user.setHomeDirectory(FTP_HOME.getPath());
		// Without write permission the FTP uploads would be refused.
		user.setAuthorities(List.of(new WritePermission()));
		factory.getUserManager().save(user);
		ftp = factory.createServer();
		ftp.start();
		ftpAddress = "127.0.0.1:" + factory.getListener("default").getPort();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// The upload context saves the body under the name in the "filename" header, replacing an
		// earlier file of that name; -1 sends a 200 response with no body.
		http.createContext("/distproc/servlet/DPUploadFile", ex -> {
			Files.copy(ex.getRequestBody(), new File(VAULT, ex.getRequestHeaders().getFirst("filename")).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		// Only the last path segment is used, so ".../filevault/c.bin" reads VAULT/c.bin.
		http.createContext("/distproc/filevault/", ex -> {
			String path = ex.getRequestURI().getPath();
			byte[] body = Files.readAllBytes(new File(VAULT, path.substring(path.lastIndexOf('/') + 1)).toPath());
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		// Base URL ends in "/distproc/" so the tests append "filevault" and "servlet/DPUploadFile"
		// directly.
		httpBase = "http://127.0.0.1:" + http.getAddress().getPort() + "/distproc/";
	}

	@AfterClass
	public static void stop() {
		ftp.stop();
		http.stop(0);
	}

	/**
	 * A new process, step and instance for each test, with the test host's adapter and ASYNC mode.
	 */
	@Before
	public void step() {
		DPImplMasterProcess process = new DPImplMasterProcess("mp", "mp");
		DPImplProcessStep step = new DPImplProcessStep(process, "Convert", TestHost.ADAPTER, "convert.xml", "ASYNC");
		psi = (ProcessStepInstance) services.persistObject(new DPImplJob("job", process), step);
	}

	/**
	 * postMsg.xml is registered only by sendFilePostsChunks; removing it after every test keeps
	 * its handler from reaching other tests.
	 */
	@After
	public void unregister() {
		Task.unregister("postMsg.xml");
	}

	private static IOObject files(String... values) {
		// Builds a File-typed IOObject under the key "file", copying the values into a Vector.
		return new IOObject("file", File.class.toString(), new Vector<Object>(Arrays.asList(values)));
	}

	private static File write(String name, byte[] bytes) throws Exception {
		return Files.write(new File(WORK, name).toPath(), bytes).toFile();
	}

	/**
	 * Folder where downloads for this job land: the host's temp/distproc plus replaceSpCharacter
	 * of systemId_id.
	 */
	private File jobFolder() {
		return new File(TestHost.HOME, "temp/distproc/"
				+ DPCommon.replaceSpCharacter(psi.getJob().getSystemId() + "_" + psi.getJob().getId()));
	}

	/** Files uploaded over FTP as "<id>_<name>" come back, same bytes and names, into the job folder. */
	@Test
	public void ftpRoundTrip() throws Exception {
		// The bytes 0 and 255 check that binary content passes through FTP unchanged.
		File a = write("a.txt", "alpha".getBytes()), b = write("b.bin", new byte[] { 0, 1, (byte) 255 });
		Vector names = DPUploadDownloadFile.uploadFileOnFTP(psi.toString(), files(a.getPath(), b.getPath()), ftpAddress, "dp", "pw");
		// Uploaded names are prefixed with the part of the instance id after its colon and an
		// underscore.
		String id = psi.getId().substring(psi.getId().indexOf(':') + 1);
		assertEquals(List.of(id + "_a.txt", id + "_b.bin"), names);
		IOObject in = files((String) names.get(0), (String) names.get(1));
		DPUploadDownloadFile.downloadFileFromFTP(psi, services, Map.of("in", in), ftpAddress, "dp", "pw");
		// downloadFileFromFTP rewrites the IOObject's values in place into local paths inside the
		// job folder, without the id prefix.
		assertEquals(List.of(new File(jobFolder(), "a.txt").getPath(), new File(jobFolder(), "b.bin").getPath()), in.getValues());
		assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(jobFolder(), "a.txt").toPath()));
		assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(jobFolder(), "b.bin").toPath()));
	}

	/** A name that resolves into the job folder's parent or a sibling with the same prefix is refused, nothing written. */
	@Test
	public void namesLeavingTheJobFolderAreRefused() throws Exception {
		// The first name climbs to the job folder's parent; the second reaches a sibling whose
		// name starts with the job folder's name plus "x".
		for (String name : new String[] { "../outside.txt", "../" + jobFolder().getName() + "x/outside.txt" }) {
			// The remote file carries the "1_" prefix that a download strips; local is where the
			// file would land if the name were accepted.
			File remote = new File(FTP_HOME, "distproc/1_" + name), local = new File(jobFolder(), name);
			remote.getParentFile().mkdirs();
			local.getParentFile().mkdirs();
			Files.write(remote.toPath(), "x".getBytes());
			// Removed first, so its absence after the call shows the refused download wrote
			// nothing.
			local.delete();
			try {
				DPUploadDownloadFile.downloadFileFromFTP(psi, services, Map.of("in", files("1_" + name)), ftpAddress, "dp", "pw");
				fail(name);
			} catch (DPException expected) {
				assertFalse(local.exists());
			}
		}
	}

	/** Files posted to the upload servlet come back from the file vault, same bytes, into the job folder. */
	@Test
	public void httpRoundTrip() throws Exception {
		File c = write("c.bin", new byte[] { 7, 0, (byte) 200 });
		Vector urls = DPUploadDownloadFile.uploadUsingHTTP(psi.toString(), files(c.getPath()), httpBase + "filevault",
				httpBase + "servlet/DPUploadFile");
		// HTTP upload returns the file vault URL plus the bare file name, with no id prefix as FTP
		// uses.
		assertEquals(List.of(httpBase + "filevault/c.bin"), urls);
		IOObject in = files((String) urls.get(0));
		// Downloads fetch the URLs held in the values and, like FTP, replace them with local paths
		// in the job folder.
		DPUploadDownloadFile.downloadUsingHTTP(psi, Map.of("in", in), services, httpBase + "servlet/DPUploadFile");
		assertEquals(List.of(new File(jobFolder(), "c.bin").getPath()), in.getValues());
		assertArrayEquals(Files.readAllBytes(c.toPath()), Files.readAllBytes(new File(jobFolder(), "c.bin").toPath()));
	}

	/** A file over 5 MB is posted as chunks under temp/distproc/<job>/ that rebuild it ("inprogress", "end"), a small one whole; chunks that cannot be written post nothing and fail. */
	@Test
	public void sendFilePostsChunks() throws Exception {
		List<String[]> posted = new ArrayList<String[]>();
		// Each post runs this handler; it records the FILE and filestatus attributes of the
		// message's last group, in posting order.
		Task.register("postMsg.xml", task -> {
			Group g = new Group(task.getVDB().lastGroup());
			posted.add(new String[] { MessageHelper.getAttribute(g, "FILE"), MessageHelper.getAttribute(g, "filestatus") });
		});
		// Five megabytes plus 1000 bytes, just over the size the test expects to be split, giving
		// one "inprogress" chunk and one "end" chunk; the fixed seed makes the data the same on
		// each run.
		byte[] big = new byte[5 * 1024 * 1024 + 1000];
		new Random(1).nextBytes(big);
		File file = write("big.bin", big), small = write("small.txt", "s".getBytes());
		Message m = new Message();
		m.setStepInstanceIdentifier(psi.toString());
		m.setJobId(psi.getJob().getSystemId() + "_" + psi.getJob().getId());
		m.setRepositoryName(TestHost.ADAPTER);
		m.setHeaderAttributes(new HashMap<String, String>(Map.of("jobid", m.getJobId())));
		DPUploadDownloadFile.sendFile(files(file.getPath(), small.getPath()), m, services, "ASYNC");
		// Three posts: the big file's two chunks, then the small file whole with "end".
		assertEquals(List.of("inprogress", "end", "end"), Arrays.asList(posted.get(0)[1], posted.get(1)[1], posted.get(2)[1]));
		// Canonical form so it compares equal to the parent folder of each chunk path.
		File chunks = new File(TestHost.ROOT, "temp/distproc/" + DPCommon.replaceSpCharacter(m.getJobId())).getCanonicalFile();
		ByteArrayOutputStream rebuilt = new ByteArrayOutputStream();
		// Joining the first two posted chunk files in order must rebuild the big file byte for
		// byte.
		for (String[] chunk : posted.subList(0, 2)) {
			assertEquals(chunks, new File(chunk[0]).getParentFile().getCanonicalFile());
			rebuilt.write(Files.readAllBytes(new File(chunk[0]).toPath()));
		}
		assertArrayEquals(big, rebuilt.toByteArray());
		// The small file is posted by its own path, not copied into the chunk folder.
		assertEquals(small.getPath(), posted.get(2)[0]);
		m.setJobId(psi.getJob().getSystemId() + "_DPImplJob:blocked");
		File blocked = new File(TestHost.ROOT, "temp/distproc/" + DPCommon.replaceSpCharacter(m.getJobId()));
		// An empty regular file takes the name the chunk folder for this job would need, so the
		// chunks cannot be written.
		Files.write(blocked.toPath(), new byte[0]);
		try {
			DPUploadDownloadFile.sendFile(files(file.getPath()), m, services, "ASYNC");
			fail("chunked into a file");
		} catch (DPException expected) {
			// The failing call must post nothing, so only the three earlier posts remain.
			assertEquals(3, posted.size());
		} finally {
			blocked.delete();
		}
	}
}
