/*
 * Sends groups through an in-VM ActiveMQ queue with Payload and checks what comes back. ie2jms
 * turns a webject holding GROUP_IN, DIRECTION and STEP_INSTANCE into a JMS message. jms2ie turns
 * the received message back into a request whose task VDB and context groups are checked. File
 * groups come back as the file written under wt.home/temp/distproc/<job>/. One connection,
 * session, producer and consumer on the same queue serve all tests, so each send gets back the
 * message it just sent.
 */
package com.lorlevik.dpinfra.jms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.infoengine.object.IeCollection;
import com.infoengine.object.IeRequest;
import com.infoengine.object.factory.Att;
import com.infoengine.object.factory.Element;
import com.infoengine.object.factory.Group;
import com.infoengine.object.factory.Request;
import com.infoengine.object.factory.Task;
import com.infoengine.object.factory.Webject;
import com.infoengine.util.IEException;
import com.lorlevik.dpinfra.TestHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PayloadTest {

	/**
	 * Shared by all tests; created once in broker() and closed in close().
	 */
	private static Connection connection;
	private static Session session;
	private static MessageProducer producer;
	private static MessageConsumer consumer;
	private final Payload payload = new Payload();

	@BeforeClass
	public static void broker() throws Exception {
		TestHost.init();
		connection = new ActiveMQConnectionFactory("vm://dpinfra?broker.persistent=false&broker.useJmx=false").createConnection();
		connection.start();
		// Non-transacted session with automatic acknowledge, so receive alone consumes the
		// message.
		session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		Queue queue = session.createQueue("PayloadTest");
		producer = session.createProducer(queue);
		consumer = session.createConsumer(queue);
	}

	@AfterClass
	public static void close() throws Exception {
		connection.close();
	}

	private static Message send(Message m) throws Exception {
		producer.send(m);
		// Waits up to 10 s; a null result fails the test instead of hanging.
		Message r = consumer.receive(10000);
		assertNotNull(r);
		return r;
	}

	private static Webject webject(Group g, String direction) {
		Webject w = new Webject();
		w.addParam("GROUP_IN", g);
		w.addParam("DIRECTION", direction);
		w.addParam("STEP_INSTANCE", "PSI:1");
		return w;
	}

	/**
	 * Builds a file group: a FILE element, marked by meta FILE=FILE, with path, end status and
	 * remote path, then a header element with jobid, digest and passfile.
	 */
	private static Group fileGroup(File file, String jobid) {
		Group g = new Group("payload@PSI:1");
		g.setMessage("file_group");
		Element f = new Element("FILE");
		f.addMeta("FILE", "FILE");
		f.addAtt(new Att("FILE", file.getPath()));
		f.addAtt(new Att("filestatus", "end"));
		f.addAtt(new Att("downloadfilepath", "/remote"));
		g.addElement(f);
		Element h = new Element("header");
		h.addAtt(new Att("jobid", jobid));
		h.addAtt(new Att("digest", "SIG"));
		h.addAtt(new Att("passfile", "/keys"));
		g.addElement(h);
		return g;
	}

	private static File distproc(String job, String name) {
		File f = new File(TestHost.HOME, "temp/distproc/" + job + "/" + name);
		// The target is deleted first so a file left by an earlier run cannot pass the test.
		f.delete();
		return f;
	}

	/** A text group crosses the queue and comes back as the same groups, with the FORM context group. */
	@Test
	public void textGroupComesBackAsTheSameGroups() throws Exception {
		Group g = new Group("payload@PSI:1");
		g.setMessage("m");
		g.setStatus(2);
		g.addAttributeValue(0, "a", "1");
		// Two values for "a" in element 0 and "b" in element 1 check that multi-valued and later
		// elements survive the round trip.
		g.addAttributeValue(0, "a", "2");
		g.addAttributeValue(1, "b", "x");
		// The expected VDB holds just this group, compared as XML with the received task's VDB.
		IeCollection sent = new IeCollection("VirtualDataBase");
		sent.addGroup(g.getGroup());
		Webject w = webject(g, "out");
		w.addParam("ACTION", "run");
		Message m = send(payload.ie2jms(new IeRequest(), session, w));
		assertEquals("out", m.getStringProperty(Payload.DIRECTION_PROPERTY));
		Task task = new Request(payload.jms2ie(m, new Webject())).getTask();
		assertEquals(Group.toXML(sent, false), Group.toXML(task.getVdb(), false));
		// The first context group is the form, holding the webject's STEP_INSTANCE and ACTION
		// under lowercase names.
		Group form = new Group(task.getContextGroups().nextElement());
		assertEquals("PSI:1", form.getAttributeValue(0, "stepinstance"));
		assertEquals("run", form.getAttributeValue(0, "action"));
	}

	/** A file group comes back as the same bytes under wt.home/temp/distproc/<job>/ and a group describing it. */
	@Test
	public void fileGroupComesBackAsTheFile() throws Exception {
		File file = TestHost.folder("payloadtest").toPath().resolve("bin.dat").toFile();
		byte[] bytes = new byte[600];
		// 600 bytes counting from 0 and wrapping at 256 cover every byte value, so text conversion
		// would show.
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) i;
		Files.write(file.toPath(), bytes);
		// For this job id the test expects the file in folder DPJob_job_77.
		File got = distproc("DPJob_job_77", "bin.dat");
		Message m = send(payload.ie2jms(new IeRequest(), session, webject(fileGroup(file, "com.x.DPJob1234567890_a:77"), "in")));
		IeCollection vdb = new Request(payload.jms2ie(m, new Webject())).getTask().getVdb();
		assertArrayEquals(bytes, Files.readAllBytes(got.toPath()));
		Group g = new Group(vdb.getGroup("payload@PSI:1"));
		assertEquals("end", g.getAttributeValue(0, "filestatus"));
		assertEquals("bin.dat", g.getAttributeValue(0, "filename"));
		// The received group keeps file status and name in element 0 and the header's digest and
		// passfile in element 1.
		assertEquals("SIG", g.getAttributeValue(1, "digest"));
		assertEquals("/keys", g.getAttributeValue(1, "passfile"));
	}

	/** The SOAP-attachment variant carries a text file to the distproc folder of the message's job. */
	@Test
	public void soapAttachmentComesBackAsTheFile() throws Exception {
		File file = TestHost.folder("payloadtest").toPath().resolve("note.txt").toFile();
		Files.write(file.toPath(), "line one\nline two\n".getBytes(StandardCharsets.US_ASCII));
		File got = distproc("J5", "note.txt");
		Message out = payload.encodeFileInMsgUsingSAAJ(fileGroup(file, "J5"), session);
		Message m = send(out);
		// The header's digest travels as a JMS string property.
		assertEquals("SIG", m.getStringProperty("digest"));
		// Decoding under TestHost.HOME with job J5 writes temp/distproc/J5/note.txt.
		payload.decodeFileFromMsgUsingSAAJ(m, TestHost.HOME.getPath());
		assertEquals("line one\nline two\n", new String(Files.readAllBytes(got.toPath()), StandardCharsets.US_ASCII));
	}

	/** A webject without DIRECTION is refused, and a job id that leaves the distproc folder is refused. */
	@Test
	public void refusesMissingParameterAndEscapingPath() throws Exception {
		Webject w = new Webject();
		w.addParam("GROUP_IN", new Group("g"));
		w.addParam("STEP_INSTANCE", "PSI:1");
		try {
			// Without DIRECTION, ie2jms throws IEException before anything is sent.
			payload.ie2jms(new IeRequest(), session, w);
			fail();
		} catch (IEException expected) {
		}
		File file = TestHost.folder("payloadtest").toPath().resolve("esc.dat").toFile();
		Files.write(file.toPath(), new byte[] { 1, 2 });
		// Job id "../../escaped" would put the file outside the distproc folder, so jms2ie must
		// throw.
		Message m = send(payload.ie2jms(new IeRequest(), session, webject(fileGroup(file, "../../escaped"), "in")));
		try {
			payload.jms2ie(m, new Webject());
			fail();
		} catch (Exception expected) {
		}
	}
}
