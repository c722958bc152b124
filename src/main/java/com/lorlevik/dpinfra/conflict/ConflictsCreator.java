/*
 * Builds a ConflictResolution document that holds conflicts, each with a list of object entries,
 * and writes it as formatted XML through JAXB. The constructor attaches one Conflicts container to
 * the root. The add methods create conflicts and put them on that container, and remember each
 * conflict's object list in olistMap so addObjectToConflict can later append entries to it. Calls
 * must go in this order: add a conflict, add at least one object with a non-null id to it, then
 * write. write validates every conflict's list and throws before any output if a list is empty or
 * an entry lacks an id.
 */
package com.lorlevik.dpinfra.conflict;

import com.lorlevik.dpinfra.jaxb.conflicts.ConflictResolution;
import com.lorlevik.dpinfra.jaxb.conflicts.Conflicts;
import com.lorlevik.dpinfra.jaxb.conflicts.Dpobject;
import com.lorlevik.dpinfra.jaxb.conflicts.Message;
import com.lorlevik.dpinfra.jaxb.conflicts.NonOverrideableConflict;
import com.lorlevik.dpinfra.jaxb.conflicts.ObjectFactory;
import com.lorlevik.dpinfra.jaxb.conflicts.ObjectList;
import com.lorlevik.dpinfra.jaxb.conflicts.OverrideableConflict;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public class ConflictsCreator {
	
	private ObjectFactory factory = null;
	private ConflictResolution cr = null;
	private Conflicts conflicts = null;
	
	// save DPObject list of each conflict
	private HashMap<Object,ObjectList> olistMap = new HashMap<Object, ObjectList>(); 
	
	public static void main(String[] args) {

	}
	/**
	 * Creates the root and its conflicts container once; every later add call attaches to this
	 * same container, so one instance produces one document.
	 */
	public ConflictsCreator() throws JAXBException {
		factory = new ObjectFactory();
		cr = factory.createConflictResolution();
		conflicts = factory.createConflicts();
		cr.setConflicts(conflicts);
	}
	
	/**
	 * All resolution codes are copied into the generated list, so resolutionCodes must not be
	 * null. The object list is created only when the new conflict has none. It is registered in
	 * olistMap under the returned conflict, which the caller passes back to addObjectToConflict.
	 */
	public OverrideableConflict addOverrideableConflict(String conflictCode, String defResolutionCode, List<String> resolutionCodes, String msgKey, String msgValue) throws JAXBException {
		OverrideableConflict overrideableConflict = factory.createOverrideableConflict();
		overrideableConflict.setConflictCode(conflictCode);
		overrideableConflict.setDefaultResolutionCode(defResolutionCode);
		overrideableConflict.getResolutionCodes().addAll(resolutionCodes);
		ObjectList olist = overrideableConflict.getObjectList();
		if(olist == null) {
			olist = factory.createObjectList();
			overrideableConflict.setObjectList(olist);
		}
		olistMap.put(overrideableConflict, olist);
		// A message is attached when either part is given; the other part may stay null.
		if(msgKey != null || msgValue != null) {
			Message msg = factory.createMessage();
			msg.setMessageKey(msgKey);
			msg.setMessageValue(msgValue);
			overrideableConflict.setMessage(msg);
		}
		conflicts.getOverrideableConflict().add(overrideableConflict);
		return overrideableConflict;
	}
	
	public NonOverrideableConflict addNonOverrideableConflict(String conflictCode, String msgKey, String msgValue) throws JAXBException {
		NonOverrideableConflict nonOverrideableConflict = factory.createNonOverrideableConflict();
		nonOverrideableConflict.setConflictCode(conflictCode);
		ObjectList olist = nonOverrideableConflict.getObjectList();
		if(olist == null) {
			olist = factory.createObjectList();
			nonOverrideableConflict.setObjectList(olist);
		}
		if(msgKey != null || msgValue != null) {
			Message msg = factory.createMessage();
			msg.setMessageKey(msgKey);
			msg.setMessageValue(msgValue);
			nonOverrideableConflict.setMessage(msg);
		}
		olistMap.put(nonOverrideableConflict, olist);
		// Overrideable conflicts are appended to a list, but the non-overrideable conflict is
		// stored through a single setter on the container.
		conflicts.setNonOverrideableConflict(nonOverrideableConflict);
		return nonOverrideableConflict;
	}
	
	/**
	 * conflict must be an object returned by an add method of this instance; for anything else the
	 * map lookup yields null and adding the entry throws NullPointerException. A null id is
	 * accepted here but makes write fail later.
	 */
	public void addObjectToConflict(Object conflict, String id, String msgKey, String msgValue) throws JAXBException {
		ObjectList olist = olistMap.get(conflict);
		Dpobject dpObject = factory.createDpobject();
		dpObject.setId(id);
		if(msgKey != null || msgValue != null) {
			Message msg = factory.createMessage();
			msg.setMessageKey(msgKey);
			msg.setMessageValue(msgValue);
			dpObject.setMessage(msg);
		}
		olist.getDpobject().add(dpObject);
	}
	
	public void write(File file) throws Exception {
		// The stream is opened, creating or truncating the file, before validation runs, so a
		// failed validation leaves an empty file; try-with-resources closes the stream either way.
		try (OutputStream out = new FileOutputStream(file)) {
			write(out);
		}
	}

	public void write(OutputStream out) throws Exception {
		// Validation comes first so that invalid content throws before any XML reaches out.
		validateConflictResolutionObject();
		JAXBContext jaxbContext = JAXBContext.newInstance("com.lorlevik.dpinfra.jaxb.conflicts");
		Marshaller m =jaxbContext.createMarshaller();
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		m.marshal(cr, out);
	}
	
	private void validateConflictResolutionObject() throws Exception {
		Conflicts conflicts = cr.getConflicts();
		NonOverrideableConflict nonOverrideableConflict = conflicts.getNonOverrideableConflict();
		List<OverrideableConflict> overrideableConflicts = conflicts.getOverrideableConflict();
		if(nonOverrideableConflict != null)	
			validateObjectList(nonOverrideableConflict.getObjectList());

		if(overrideableConflicts != null) {
			for(OverrideableConflict c : overrideableConflicts){
				validateObjectList(c.getObjectList());
			}
		}
	}
	
	/**
	 * Rejects a missing list, an empty list, or any entry whose id is null. It does not check that
	 * ids differ from one another, whatever the message says.
	 */
	private void validateObjectList(ObjectList lob) throws Exception {
		if(null == lob) throw new Exception("No Object list found.");
		List<Dpobject> dpobject = lob.getDpobject();
		if((null == dpobject) || dpobject.isEmpty()) throw new Exception("Object List must contain DPObject");
		for(Dpobject dpo : dpobject){
			if(null == dpo.getId()) throw new Exception("DPObject must contain unique ID");
		}
	}


}
