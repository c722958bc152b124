/*
 * Builds a ConflictResolution document that holds resolutions rather than conflicts and writes it
 * as formatted XML through JAXB. addResolution creates a resolution with an empty object list,
 * appends it to the shared Resolutions container and records the list in resMap.
 * addObjectsToResolution looks that list up by the returned resolution and appends object entries.
 * Unlike the conflict builder, write runs no validation, so resolutions with empty lists or null
 * ids are written as they are.
 */
package com.lorlevik.dpinfra.conflict;

import com.lorlevik.dpinfra.jaxb.conflicts.ConflictResolution;
import com.lorlevik.dpinfra.jaxb.conflicts.Dpobject;
import com.lorlevik.dpinfra.jaxb.conflicts.Message;
import com.lorlevik.dpinfra.jaxb.conflicts.ObjectFactory;
import com.lorlevik.dpinfra.jaxb.conflicts.ObjectList;
import com.lorlevik.dpinfra.jaxb.conflicts.Resolution;
import com.lorlevik.dpinfra.jaxb.conflicts.Resolutions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public class ResolutionCreator {

	private ObjectFactory factory = null;
	private ConflictResolution cr = null;
	private Resolutions resolutions = null;
	
	/**
	 * Maps each resolution returned by addResolution to its object list; package-private, unlike
	 * the other fields.
	 */
	HashMap<Resolution, ObjectList> resMap = new HashMap<Resolution, ObjectList>();
	
	public static void main(String[] args) {	
	}
	
	public ResolutionCreator() throws JAXBException {
		factory = new ObjectFactory();
		cr = factory.createConflictResolution();
		resolutions = factory.createResolutions();
		cr.setResolutions(resolutions);
	}
	public Resolution addResolution(String resolutionCode, String conflictCode) throws JAXBException {
		Resolution resolution = factory.createResolution();
		resolution.setConflictCode(conflictCode);
		resolution.setResolutionCode(resolutionCode);
		resolution.setObjectList(factory.createObjectList());
		resMap.put(resolution, resolution.getObjectList());
		resolutions.getResolution().add(resolution);
		return resolution;
	}
	
	/**
	 * resolution must come from addResolution on this instance; otherwise the lookup returns null
	 * and the add throws NullPointerException. The message is set only when a key or a value is
	 * given.
	 */
	public void addObjectsToResolution(Resolution resolution, String id, String msgKey, String msgValue) throws JAXBException {
		ObjectList olist = resMap.get(resolution);
		Dpobject dpObject = factory.createDpobject();
		dpObject.setId(id);
		Message msg = null;
		if(msgKey != null || msgValue != null) {
			msg = factory.createMessage();
			msg.setMessageKey(msgKey);
			msg.setMessageValue(msgValue);
			dpObject.setMessage(msg);
		}
		olist.getDpobject().add(dpObject);
	}
	
	public void write(File file) throws Exception {
		// Opens the file, creating or truncating it, and closes it after writing, even when
		// writing fails.
		try (OutputStream out = new FileOutputStream(file)) {
			write(out);
		}
	}

	public void write(OutputStream out) throws Exception {
		JAXBContext jaxbContext = JAXBContext.newInstance("com.lorlevik.dpinfra.jaxb.conflicts");
		Marshaller m =jaxbContext.createMarshaller();
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		m.marshal(cr, out);
	}
}
