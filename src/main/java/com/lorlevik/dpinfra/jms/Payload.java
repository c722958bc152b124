/*
 * Converts between framework requests and JMS messages in both directions. ie2jms builds the
 * outgoing message and jms2ie rebuilds a request from an incoming one. A group whose message is
 * FILE_GROUP is sent as a BytesMessage with the file's bytes and its header values as properties;
 * any other group is sent as XML text. On receipt, the JMS type picks the matching path: file
 * bytes are written under the home directory and described by a new group, while text is parsed
 * back into groups. The byte encoder and decoder share one framing, with each byte written as an
 * int and the stream ended by -1.
 */
package com.lorlevik.dpinfra.jms;

import com.infoengine.au.NamingService;
import com.infoengine.messaging.MsgProcessor;
import com.infoengine.object.IeCollection;
import com.infoengine.object.IeDatum;
import com.infoengine.object.IeGroup;
import com.infoengine.object.IeMultipartInputStream;
import com.infoengine.object.IeRequest;
import com.infoengine.object.factory.Att;
import com.infoengine.object.factory.Element;
import com.infoengine.object.factory.Group;
import com.infoengine.object.factory.ParameterDef;
import com.infoengine.object.factory.Request;
import com.infoengine.object.factory.Task;
import com.infoengine.object.factory.Webject;
import com.infoengine.object.factory.WebjectDef;
import com.sun.messaging.xml.MessageTransformer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Iterator;

import javax.activation.DataHandler;
import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPMessage;

/**
 * Validation in ie2jms checks against these definitions: GROUP_IN, DIRECTION and STEP_INSTANCE
 * each need at least one value, while ACTION has no minimum.
 */
@WebjectDef(
    name = "Create-Object",
    description = "Payload MsgProcessor webject definition for input parameter requirements",
    type = "MSG",
    parameters = { @ParameterDef(
        name = "GROUP_IN",
        type = Group.class,
        minValues = 1,
        description = "This is the payload Group to transmit to the other system"),
        @ParameterDef(
        name = "DIRECTION",
        type = String.class,
        minValues = 1,
        description = "This specifies the direction the message is bound"),
        @ParameterDef(
        name = "STEP_INSTANCE",
        type = String.class,
        minValues = 1,
        description = "This specifies the step instance the message is bound"),
        @ParameterDef(
        name = "ACTION",
        type = String.class,
        description = "This is the action to be invoked if destined for the gateway (optional when bound for Windchill)") })
public class Payload extends MsgProcessor
{

	public Payload()
	{
	}

	@Override
	public Message ie2jms(IeRequest request, Session session, Webject webject) throws Exception
    {
		// Validates the parameters against this class's definitions before any value is read from
		// the webject.
		webject.validate(Payload.class, new Request(request).getTask());

		Group group = (Group) webject.objectParamValue("GROUP_IN");
		String stepInstanceStr = (String) webject.objectParamValue("STEP_INSTANCE");
		String directionStr = (String) webject.objectParamValue("DIRECTION");
		String actionStr = (String) webject.objectParamValue("ACTION");

		Message out = null;
		// The file path is taken only when the group's message equals FILE_GROUP, ignoring case; a
		// null group falls through to the text path, which then serializes an empty collection.
		if ((null != group) && (null != group.getMessage()) && group.getMessage().equalsIgnoreCase(PayloadConstants.FILE_GROUP))
		{
			// now we're dealing with file payload
			out = encodeFileInMsg(group, session);
			// jms2ie checks this JMS type to choose byte decoding over XML parsing.
			out.setJMSType(PayloadConstants.FILE);
		}
		else
		{
			// normal payload/action
			TextMessage msg = session.createTextMessage();

			IeCollection vdb = new IeCollection("VirtualDataBase");
			if (group != null)
				vdb.addGroup(group.getGroup());

			msg.setText(Group.toXML(vdb, false));
			out = msg;
			// ACTION is attached only when it is non-empty, and only to text messages.
			if (null != actionStr && !"".equals(actionStr))
				out.setStringProperty(Payload.ACTION_PROPERTY, actionStr);
		}
		out.setStringProperty(DIRECTION_PROPERTY, directionStr);
		out.setStringProperty(STEP_INSTANCE_PROPERTY, stepInstanceStr);
		return out;
    }

	@Override
	public IeRequest jms2ie(Message message, Webject webject)
        throws Exception
    {
		// The home path is the base directory for received files, and it is also recorded as the
		// group's download path.
		String targethomePath = System.getProperty("wt.home");
		if (null == targethomePath)
		{
			targethomePath = System.getProperty("ADAPTER_HOME");
		}

		Group group = null;
		Request request = new Request("");
		Task task = request.getTask();
		IeCollection vdb = task.getVdb();
		String stepInstanceStr = message.getStringProperty(Payload.STEP_INSTANCE_PROPERTY);

		// Compared against the literal "FILE", which is the value ie2jms sets from
		// PayloadConstants.FILE.
		if ((null != message.getJMSType()) && message.getJMSType().equalsIgnoreCase("FILE"))
		{
			// now we're dealing with file payload
			decodeFileFromMsg(message, targethomePath);
			// For example, step instance "42" gives the group name "payload@42".
			String name = PayloadConstants.PAYLOAD + PayloadConstants.SEPARATOR + stepInstanceStr;
			group = new Group(name);
			Element filefragmentElement = new Element("FILE");
			filefragmentElement.addMeta(PayloadConstants.FILE, PayloadConstants.FILE);
			Att filestatusAtt = new Att(PayloadConstants.FILE_STATUS);
			filestatusAtt.addValue(message.getStringProperty(PayloadConstants.FILE_STATUS));
			filefragmentElement.addAtt(filestatusAtt);
			Att downloadfilepathAtt = new Att(PayloadConstants.DOWNLOAD_FILE_PATH);
			// This stores the home directory, not the full path that getFilePath builds.
			downloadfilepathAtt.addValue(targethomePath);
			filefragmentElement.addAtt(downloadfilepathAtt);
			Att filenameAtt = new Att(PayloadConstants.FILENAME);
			filenameAtt.addValue(message.getStringProperty(PayloadConstants.FILENAME));
			filefragmentElement.addAtt(filenameAtt);
			group.addElement(filefragmentElement);

			// add group HEADER
			if (null != message.getStringProperty(PayloadConstants.DIGEST))
			{
				// The header is rebuilt only when a digest arrived; the key and instance are added
				// together, matching how encodeFileInMsg sends them as a pair.
				Element headerElement = new Element(PayloadConstants.HEADER);
				headerElement.addMeta(PayloadConstants.HEADER, PayloadConstants.HEADER);
				Att digestAtt = new Att(PayloadConstants.DIGEST);
				digestAtt.setValue(message.getStringProperty(PayloadConstants.DIGEST));
				headerElement.addAtt(digestAtt);
				Att passfileAtt = new Att(PayloadConstants.PASSFILE);
				passfileAtt.setValue(message.getStringProperty(PayloadConstants.PASSFILE));
				headerElement.addAtt(passfileAtt);
				if (null != message.getStringProperty(PayloadConstants.ENC_RANDOM_KEY))
				{
					Att encRandomKeyAtt = new Att(PayloadConstants.ENC_RANDOM_KEY);
					encRandomKeyAtt.setValue(message.getStringProperty(PayloadConstants.ENC_RANDOM_KEY));
					headerElement.addAtt(encRandomKeyAtt);

					Att encInstanceAtt = new Att(PayloadConstants.ENC_INSTANCE);
					encInstanceAtt.setValue(message.getStringProperty(PayloadConstants.ENC_INSTANCE));
					headerElement.addAtt(encInstanceAtt);
				}
				group.addElement(headerElement);
			}
			vdb.addGroup(group.getGroup());
		}
		else
		{
			// normal payload/action handling
			TextMessage msg = (TextMessage) message;
			// The XML text is turned back into UTF-8 bytes and read as a text/xml stream to
			// recover the collection that ie2jms serialized.
			IeMultipartInputStream stream = new IeMultipartInputStream(new ByteArrayInputStream(msg.getText().getBytes("UTF-8")), "text/xml", "object", "vdb");
			Enumeration e = stream.readVdb().getGroups();

			// copy children to command vdb
			while (e.hasMoreElements())
				vdb.addGroup((IeGroup) e.nextElement());
		}

		// context group contains calling adapter as well as various transient
		// session information
		group = new Group("FORM");
		// The context group is built on both paths; step instance and action are set only when the
		// message carries them.
		group.setAttributeValue(0, "supporting-adapter", NamingService.getVMName());
		String actionStr = message.getStringProperty(Payload.ACTION_PROPERTY);
		if (stepInstanceStr != null)
			group.setAttributeValue(0, Payload.STEP_INSTANCE_PROPERTY, stepInstanceStr);
		if (actionStr != null)
			group.setAttributeValue(0, PayloadConstants.ACTION, actionStr);
		task.addContext(group);

		return request.getRequest();
    }

	// Alternative encoder that wraps the file as a SOAP attachment; unlike encodeFileInMsg it also
	// sends the download path but no encryption properties, and nothing in this class calls it.
	public Message encodeFileInMsgUsingSAAJ(Group group, Session session) throws Exception
    {
		MessageFactory messageFactory = MessageFactory.newInstance();
		SOAPMessage soapMessage = messageFactory.createMessage();
		String filestatusStr = null;
		String downloadfilepathStr = null;
		Element filefragmentElement = null;
		Element headerElement = null;

		// The file from the local machine whose contents are to be the
		// attachment part of SOAPMessage.
		filefragmentElement = group.getElementWithMetaValue(PayloadConstants.FILE, PayloadConstants.FILE);
		// remove FILE fragment element, it is not sent along
		group.removeElement(filefragmentElement);
		// After the FILE element is removed, the first remaining element is taken as the header,
		// so the group must hold the header next.
		headerElement = (Element) group.getElements().nextElement();
		// The node value of the FILE attribute is the local path of the file to send.
		IeDatum fromFile = (IeDatum) filefragmentElement.getAtt(PayloadConstants.FILE).getValue();
		filestatusStr = filefragmentElement.getAtt(PayloadConstants.FILE_STATUS).getValue().toString();
		downloadfilepathStr = filefragmentElement.getAtt(PayloadConstants.DOWNLOAD_FILE_PATH).getValue().toString();
		File file = new File(fromFile.getNodeValue());
		URL url = file.toURL();

		// Create an attachment part and populate with data.
		AttachmentPart attachment = soapMessage.createAttachmentPart(new DataHandler(url));
		// A text/html type passes the "text" test in decodeFileFromMsgUsingSAAJ.
		attachment.setContentType(PayloadConstants.TEXT_HTML);
		attachment.setContentId(file.getName());
		soapMessage.addAttachmentPart(attachment);
		soapMessage.saveChanges();
		Message out = MessageTransformer.SOAPMessageIntoJMSMessage(soapMessage, session);
		out.setStringProperty(PayloadConstants.FILENAME, file.getName());
		out.setStringProperty(PayloadConstants.JOBID, headerElement.getAtt(PayloadConstants.JOBID).getValue().toString());
		out.setStringProperty(PayloadConstants.FILE_STATUS, filestatusStr);
		out.setStringProperty(PayloadConstants.DOWNLOAD_FILE_PATH, downloadfilepathStr);
		// add digest to it
		out.setStringProperty(PayloadConstants.DIGEST, headerElement.getAtt(PayloadConstants.DIGEST).getValue().toString());
		out.setStringProperty(PayloadConstants.PASSFILE, headerElement.getAtt(PayloadConstants.PASSFILE).getValue().toString());
		return out;
    }

	// Changes the caller's group by removing its FILE element before reading the header.
	public Message encodeFileInMsg(Group group, Session session) throws Exception
    {
		BufferedInputStream fromStream = null;
		BytesMessage bytesMessage = session.createBytesMessage();
		String filestatusStr = null;
		Element filefragmentElement = null;
		Element headerElement = null;

		// The file from the local machine whose contents are to be the
		// attachment part of BytesMessage.
		filefragmentElement = group.getElementWithMetaValue(PayloadConstants.FILE, PayloadConstants.FILE);
		// remove FILE fragment element, it is not sent along
		group.removeElement(filefragmentElement);
		headerElement = (Element) group.getElements().nextElement();
		IeDatum fromFile = (IeDatum) filefragmentElement.getAtt(PayloadConstants.FILE).getValue();
		filestatusStr = filefragmentElement.getAtt(PayloadConstants.FILE_STATUS).getValue().toString();
		try
		{
			File file = new File(fromFile.getNodeValue());
			FileInputStream fis = new FileInputStream(file);
			fromStream = new BufferedInputStream(fis);
			// each byte is written as an int
			int bite;
			// read returns 0 to 255 or -1, so data ints never equal the end marker. A 1000-byte
			// file gives 1000 × 4 + 4 = 4004 body bytes.
			while ((bite = fromStream.read()) != -1)
			{
				bytesMessage.writeInt(bite);
			}
			bytesMessage.writeInt(-1);// end-of-file marker for the reader
			bytesMessage.setStringProperty(PayloadConstants.FILENAME, file.getName());
			bytesMessage.setStringProperty(PayloadConstants.JOBID, headerElement.getAtt(PayloadConstants.JOBID).getValue().toString());
			bytesMessage.setStringProperty(PayloadConstants.FILE_STATUS, filestatusStr);
			// add digest to it
			bytesMessage.setStringProperty(PayloadConstants.DIGEST, headerElement.getAtt(PayloadConstants.DIGEST).getValue().toString());
			bytesMessage.setStringProperty(PayloadConstants.PASSFILE, headerElement.getAtt(PayloadConstants.PASSFILE).getValue().toString());
			// Encryption values are sent only when the header has a random key; the instance
			// attribute is then expected as well.
			if (null != headerElement.getAtt(PayloadConstants.ENC_RANDOM_KEY))
			{
				bytesMessage.setStringProperty(PayloadConstants.ENC_RANDOM_KEY, headerElement.getAtt(PayloadConstants.ENC_RANDOM_KEY).getValue().toString());
				bytesMessage.setStringProperty(PayloadConstants.ENC_INSTANCE, headerElement.getAtt(PayloadConstants.ENC_INSTANCE).getValue().toString());
			}
		}
		finally
		{
			// Closing the buffered stream also closes the underlying FileInputStream, on both
			// success and failure.
			if (fromStream != null)
				fromStream.close();
		}
		return bytesMessage;
    }

	// Each textual attachment is written to the same path from getFilePath, so a later one
	// replaces an earlier one; the content is written with the platform default charset.
	public void decodeFileFromMsgUsingSAAJ(Message message, String targethome) throws Exception
    {
		// Now copy attachment(file) from the message into file
		MessageFactory messageFactory = MessageFactory.newInstance();
		SOAPMessage soapMessage = MessageTransformer.SOAPMessageFromJMSMessage(message, messageFactory);

		Iterator iterator = soapMessage.getAttachments();
		while (iterator.hasNext())
		{
			AttachmentPart attachment = (AttachmentPart) iterator.next();
			// Get the MIME Type of this content
			String mimeType = attachment.getContentType();
			// only textual content is written out
			if (mimeType.indexOf("text") >= 0)
			{
				String fileContent = (String) attachment.getContent();
				// copy file to the local folder
				File toFile = new File(getFilePath(message, targethome));
				FileOutputStream os = null;
				try
				{
					os = new FileOutputStream(toFile);
					os.write(fileContent.getBytes());
				}
				finally
				{
					if (os != null)
						os.close();
				}
			}
		}
    }

	// The message must be a BytesMessage; each int read up to the -1 marker is written as one
	// byte, using its low eight bits.
	public void decodeFileFromMsg(Message message, String targethome) throws Exception
    {
		BufferedOutputStream fos = null;
		int bite;

		try
		{
			BytesMessage msg = (BytesMessage) message;
			File file = new File(getFilePath(message, targethome));
			FileOutputStream fileStream = new FileOutputStream(file);
			fos = new BufferedOutputStream(fileStream);

			// read ints until the -1 end marker
			while ((bite = msg.readInt()) != -1)
			{
				fos.write(bite);
			}
			fos.close();
			fileStream.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (fos != null)
				fos.close();
			// Any failure, including a wrong message type, is printed and then rethrown wrapped in
			// a plain Exception.
			throw new Exception(e);
		}
    }

	// If targethome is an existing file, it is returned unchanged. Otherwise, on a Unix separator,
	// home "/h", jobid "J1" and filename "a.txt" give "/h/temp/distproc/J1/a.txt", and the job
	// folder is created.
	private static String getFilePath(Message message, String targethome) throws JMSException
    {
		String targethomePath = targethome;
		File f = new File(targethomePath);
		// targethome already points to a file
		if (f.exists() && f.isFile())
			return targethomePath;

		String jobid = replaceSpCharacter(message.getStringProperty(PayloadConstants.JOBID));
		String targetfilepath = targethomePath + File.separator + PayloadConstants.TEMP + File.separator + PayloadConstants.DIST_PROC + File.separator;
		String filename = message.getStringProperty(PayloadConstants.FILENAME);
		// Both checks run before mkdirs, so a jobid or filename with ".." that climbs out of the
		// base is rejected before any folder is made.
		requireInside(targetfilepath, targetfilepath + jobid);
		requireInside(targetfilepath, targetfilepath + jobid + File.separator + filename);
		File targetFile = new File(targetfilepath + jobid);
		if (!targetFile.exists())
		{
			// A failed mkdirs is only logged; opening the file afterwards is where that failure
			// surfaces.
			if (!targetFile.mkdirs())
				System.out.println("The file or directory is not created for unknown reasons" + targetFile.getAbsolutePath());
		}
		return targetfilepath + jobid + File.separator + filename;
	}

	// Both paths are made absolute and normalized; Path.startsWith compares whole name elements,
	// so base "/a/b" does not match "/a/bc".
	private static void requireInside(String base, String path) throws JMSException
    {
		Path basePath = Paths.get(base).toAbsolutePath().normalize();
		Path target = Paths.get(path).toAbsolutePath().normalize();
		if (!target.startsWith(basePath))
			throw new JMSException("File path is outside of " + basePath + ": " + path);
    }

	// With an underscore at index above 0, the result keeps the text after the last '.' before
	// index idx-10, then adds "_job_" and the text after the first ':'. For example,
	// "com.x.Worker0123456789_abc:77" becomes "Worker_job_77".
	private static String replaceSpCharacter(String jobid)
    {
		String newString = jobid;
		int idx = jobid.indexOf('_');
		if (idx > 0)
		{
			String prefix = jobid.substring(0, idx-10);
			String suffix = jobid.substring(jobid.indexOf(':') + 1, jobid.length());
			String name = prefix.substring(prefix.lastIndexOf('.') + 1, prefix.length());
			name = name + "_job_";
			newString = name + suffix;
		}
		return newString;
    }
    
	// These three are the JMS property names written by ie2jms and read by jms2ie; PAYLOAD,
	// FILE_GROUP and FILE have the same values as in PayloadConstants, which the methods here
	// reference instead.
	public static final String DIRECTION_PROPERTY = "com_lorlevik_ggw_jms_direction";
	public static final String ACTION_PROPERTY = "com_lorlevik_ggw_jms_action";
	public static final String STEP_INSTANCE_PROPERTY = "stepinstance";
	public static final String PAYLOAD = "payload";
	public static final String FILE_GROUP = "FILE_GROUP";
	public static final String FILE = "FILE";

}
