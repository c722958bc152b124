package com.lorlevik.dpinfra.jms;

import com.infoengine.log.LogWriter;
import com.infoengine.object.factory.Att;
import com.infoengine.object.factory.Element;
import com.infoengine.object.factory.Group;
import com.infoengine.util.IEException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Class to help create and read messages to be posted to JMS.
 * 
 */
public class MessageHelper {
	public static enum Status {
		Failed, Running, Pending, Completed
	}

	private static LogWriter logWriter = LogWriter.log;

	/**
	 * Each construction resets the shared static writer for the whole class.
	 */
	public MessageHelper() {
		logWriter = LogWriter.log;
	}

	public static Group writeGroup(String processstepinstance,
			Map<String, String> headerParams, Map<String, Object> inputParams,
			String gname, String communication_mode) {

		// Element with inputs
		Element element = new Element();
		element.addMeta("inputs", "inputs");

		Vector vector = null;
		Att iAtt = null;

		if (null != inputParams) {
			for (String key : inputParams.keySet()) {

				iAtt = new Att(key);
				Object obj = inputParams.get(key);
				// Only String and Vector values are copied; any other type, or null, still adds
				// the attribute but leaves it with no values.
				if (obj instanceof String) {
					iAtt.addValue(obj);
				} else if (obj instanceof Vector) {

					vector = (Vector) obj;
					for (int i = 0, n = vector.size(); i < n; i++) {
						iAtt.addValue((vector.get(i)));
					}
				}
				element.addAtt(iAtt);
			}
		}

		// create group based on given name.
		Group group = new Group(gname);
		// The inputs element is added before the header, so the header is always the last element
		// of the group.
		group.addElement(element);
		group.setType(1);
		group.setStatus(0);

		// Add the header (meta) element to the group.
		addHeader(group, processstepinstance, communication_mode, headerParams);

		return group;
	}

	/**
	 * Same as the named variant except that the resulting group has no name.
	 */
	public static Group writeGroup(String processstepinstance,
			Map<String, String> headerParams, Map<String, Object> inputParams,
			String communication_mode) {

		// Element with inputs
		Element element = new Element();
		element.addMeta("inputs", "inputs");

		Vector vector = null;
		Att iAtt = null;

		if (null != inputParams) {
			for (String key : inputParams.keySet()) {

				iAtt = new Att(key);
				Object obj = inputParams.get(key);
				if (obj instanceof String) {
					iAtt.addValue(obj);
				} else if (obj instanceof Vector) {

					vector = (Vector) obj;
					for (int i = 0, n = vector.size(); i < n; i++) {
						iAtt.addValue((vector.get(i)));
					}
				}
				element.addAtt(iAtt);
			}
		}

		// create an unnamed group.
		Group group = new Group();
		group.addElement(element);
		group.setType(1);
		group.setStatus(0);

		// Add the header (meta) element to the group.
		addHeader(group, processstepinstance, communication_mode, headerParams);

		return group;
	}

	public static Group writeFileGroup(String processstepinstance,
			Map<String, String> headerParams, String repository,
			HashMap paramGroup, String gname, String communication_mode) {

		// The map must contain a "FILE" key; without it an empty group with the given name is
		// returned, with no header and no FILE_GROUP message. A null paramGroup throws
		// NullPointerException here.
		if (null == paramGroup.get("FILE")) {

			logWriter.println("Empty hashtable passed to writeGroupOut...");
			return new Group(gname);
		}

		// First construct a meta for file upload:
		Element fileElement = new Element();
		fileElement.addMeta("FILE", "FILE");
		Att repositoryAtt = new Att("repositoryname");
		repositoryAtt.addValue(repository);
		fileElement.addAtt(repositoryAtt);

		Set keys = paramGroup.keySet();
		Iterator it = keys.iterator();
		String key;
		while (it.hasNext()) {
			key = (String) it.next();
			Att a = new Att(key);
			// Every value must be a String, or the cast throws ClassCastException; the "FILE"
			// entry itself is also written as an attribute.
			a.addValue((String) paramGroup.get(key));
			fileElement.addAtt(a);
		}

		Group g = new Group(gname);
		g.addElement(fileElement);
		g.setType(1);
		g.setStatus(0);
		g.setMessage("FILE_GROUP");
		// Add the header (meta) element to the group.
		addHeader(g, processstepinstance, communication_mode, headerParams);
		return g;
	}

	public static Group writeFileGroup(String processstepinstance,
			Map<String, String> headerParams, String repository,
			HashMap paramGroup, String communication_mode) {

		// Same rules as the named variant, but the empty result is an unnamed group.
		if (null == paramGroup.get("FILE")) {

			logWriter.println("Empty hashtable passed to writeGroupOut...");
			return new Group();
		}

		// First construct a meta for file upload:
		Element fileElement = new Element();
		fileElement.addMeta("FILE", "FILE");
		Att repositoryAtt = new Att("repositoryname");
		repositoryAtt.addValue(repository);
		fileElement.addAtt(repositoryAtt);

		Set keys = paramGroup.keySet();
		Iterator it = keys.iterator();
		String key;
		while (it.hasNext()) {
			key = (String) it.next();
			Att a = new Att(key);
			a.addValue((String) paramGroup.get(key));
			fileElement.addAtt(a);
		}

		Group g = new Group();
		g.addElement(fileElement);
		g.setType(1);
		g.setStatus(0);
		g.setMessage("FILE_GROUP");
		// Add the header (meta) element to the group.
		addHeader(g, processstepinstance, communication_mode, headerParams);
		return g;
	}

	/**
	 * Method to read inputs off the groupin received from JMS. It read all
	 * elements from all meta within the group.
	 * 
	 * @param group
	 * @return map of att-name as key and vector of values. TODO : we can strong
	 *         type the return map to contain types (vector,string,hashmap). In
	 *         the calling programes one can iterate thru keys and check for
	 *         instanceof and type cast accordingly.
	 */
	public static Hashtable<String, Vector> readGroupIn(Group group) {
		// Attributes with the same name in different elements, including the header, are merged
		// into one vector in element order, so an input named like a header field picks up both
		// values.
		Hashtable<String, Vector> map = new Hashtable<String, Vector>();
		Enumeration elements = group.getElements();

		// TODO : optimize code by keeping a reference of hashmap else we have
		// to do a containKey everytime in the iterator.
		Vector v = null;
		// iterate for all meta-elements
		while (elements.hasMoreElements()) {

			Element e = (Element) elements.nextElement();

			Enumeration e_atts = e.getAtts();
			// for each meta lets fetch all input atts
			while (e_atts.hasMoreElements()) {
				// iterate over all atts and populate our hashmap

				v = null;
				Att a = (Att) e_atts.nextElement();

				if (map.containsKey(a.getName())) {
					// retrieve the vector
					v = map.get(a.getName());
				} else {
					// we create a brand new vector and add to the hashmap.
					v = new Vector();
					map.put(a.getName(), v);
				}

				// Get all values for the Att (Multivalued)
				Enumeration values = a.getValues();
				while (values.hasMoreElements()) {

					v.addElement(values.nextElement());
				}
			}
		}
		return map;
	}


	/**
	 * Scans every element and keeps the last non-null value, so when several elements (including
	 * the header) carry the attribute, the one added latest wins. Returns null when none has it.
	 */
	public static String getAttribute(Group resultgroup, String p_att_name) {

		String ret = null;
		int count = resultgroup.getElementCount();
		Object obj = null;
		for (int i = 0; i < count; i++) {
			obj = resultgroup.getAttributeValue(i, p_att_name);
			if (null != obj)
				ret = obj.toString();
		}
		return ret;
	}

	/**
	 * Parses a string of the form {key=value,key=value} into a map.
	 * 
	 * @param string
	 * @return map of keys to values
	 */
	public static HashMap<String, String> getMap(String string) {
		HashMap<String, String> map = new HashMap<String, String>();

		// Input must be at least two characters; the first and last are dropped as braces. Spaces
		// are kept, so "{a=1, b=2}" yields the keys "a" and " b". A key with no value makes the
		// second nextToken throw NoSuchElementException.
		String str = string.substring(1, (string.length() - 1));
		// Turning '=' into ',' lets the loop read keys and values as alternating tokens:
		// "{a=1,b=2}" becomes "a,1,b,2", giving a->1 and b->2. A value containing '=' or ','
		// splits and shifts every pair after it.
		str = str.replaceAll("=", ",");
		StringTokenizer stk = new StringTokenizer(str);

		while (stk.hasMoreTokens()) {
			map.put(stk.nextToken(","), stk.nextToken(","));
		}

		return map;
	}

	/**
	 * Add mandatory header element to the group, to be communicated to jms.
	 * 
	 * @param group
	 * @param processstepinstance
	 * @param dpcoreservices
	 * @param communication_mode
	 */
	public static void addHeader(Group group, String processstepinstance,
			String dpcoreservices, String communication_mode) {
		Element header_element = null;
		Att iAtt = null;

		header_element = new Element("header"); // TODO - check why this was
												// needed.
		header_element.addMeta("header", "header");
		iAtt = new Att("processstepinstance");
		iAtt.addValue(processstepinstance);
		header_element.addAtt(iAtt);
		iAtt = new Att("dpcoreservices");
		iAtt.addValue(dpcoreservices);
		header_element.addAtt(iAtt);
		iAtt = new Att("communicationmode");
		iAtt.addValue(communication_mode);
		header_element.addAtt(iAtt);
		group.addElement(header_element);

	}

	/**
	 * Add header element to the group, including every entry of the given
	 * header parameters.
	 * 
	 * @param group
	 * @param processstepinstance
	 * @param communication_mode
	 * @param headerParams
	 */
	public static void addHeader(Group group, String processstepinstance,
			String communication_mode, Map<String, String> headerParams) {
		Element header_element = null;
		Att iAtt = null;

		header_element = new Element("header"); // TODO - check why this was
												// needed.
		header_element.addMeta("header", "header");
		iAtt = new Att("processstepinstance");
		iAtt.addValue(processstepinstance);
		header_element.addAtt(iAtt);
		iAtt = new Att("communicationmode");
		iAtt.addValue(communication_mode);
		header_element.addAtt(iAtt);

		// headerParams must not be null, and every value must be non-null, since toString is
		// called on it.
		Iterator it = headerParams.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			iAtt = new Att(key);
			iAtt.addValue(headerParams.get(key).toString());
			header_element.addAtt(iAtt);

		}
		group.addElement(header_element);
	}

	public void postToMOM(Group p_ginput, String receiverClassName,
			String propsFileName, Hashtable p_hashmap) throws IEException{

		Class cls = null;
		Constructor con =null;
		Object thisObject = null;
		// Each receiver class must expose a public (String, String) constructor and declare
		// setUsername, addGroup and execute itself; getDeclaredMethod does not see inherited
		// methods. Any reflective failure, including an exception thrown inside the receiver, is
		// rethrown wrapped in IEException.
		try {
			// strip anything from "@" onwards off the class name
			if(receiverClassName.indexOf("@")>0){
				receiverClassName = receiverClassName.substring(0,receiverClassName.indexOf("@"));
			}
			cls = Class.forName(receiverClassName);
			con = cls.getConstructor(String.class, String.class);
			con.setAccessible(true);
			
			thisObject = con.newInstance("postMsg.xml",
					propsFileName);
			
			// A Hashtable rejects null keys and values, so p_hashmap must not be null; setUsername
			// is called only when a username entry is present.
			if (null != p_hashmap.get("username")) {
				Method setUsername = cls.getDeclaredMethod("setUsername",
						String.class);
				setUsername.setAccessible(true);
				setUsername.invoke(thisObject, p_hashmap.get("username"));
			}

			Method addGroup = cls.getDeclaredMethod("addGroup", Group.class);
			addGroup.setAccessible(true);
			addGroup.invoke(thisObject, p_ginput); // input here should be group

			Method execute = cls.getDeclaredMethod("execute", String.class,
					Hashtable.class);
			execute.setAccessible(true);
			// The same template name passed to the constructor is passed again to execute.
			execute.invoke(thisObject, "postMsg.xml", p_hashmap);

		} catch (ClassNotFoundException e) {
			throw new IEException(e);
		} catch (SecurityException e) {
			throw new IEException(e);
		} catch (NoSuchMethodException e) {
			throw new IEException(e);
		} catch (IllegalArgumentException e) {
			throw new IEException(e);
		} catch (InstantiationException e) {
			throw new IEException(e);
		} catch (IllegalAccessException e) {
			throw new IEException(e);
		} catch (InvocationTargetException e) {
			throw new IEException(e);
		}
		
	}
	public void postToMOM(Group p_ginput, String receiverClassName,
			String propsFileName, String templatefile ,Hashtable p_hashmap) throws IEException{

		Class cls = null;
		Constructor con =null;
		Object thisObject = null;
		try {
			// strip anything from "@" onwards off the class name
			if(receiverClassName.indexOf("@")>0){
				receiverClassName = receiverClassName.substring(0,receiverClassName.indexOf("@"));
			}
			cls = Class.forName(receiverClassName);
			con = cls.getConstructor(String.class, String.class);
			con.setAccessible(true);
			
			thisObject = con.newInstance(templatefile,
					propsFileName);
			
			if (null != p_hashmap.get("username")) {
				Method setUsername = cls.getDeclaredMethod("setUsername",
						String.class);
				setUsername.setAccessible(true);
				setUsername.invoke(thisObject, p_hashmap.get("username"));
			}

			Method addGroup = cls.getDeclaredMethod("addGroup", Group.class);
			addGroup.setAccessible(true);
			addGroup.invoke(thisObject, p_ginput); // input here should be group

			Method execute = cls.getDeclaredMethod("execute", String.class,
					Hashtable.class);
			execute.setAccessible(true);
			execute.invoke(thisObject, templatefile, p_hashmap);

		} catch (ClassNotFoundException e) {
			throw new IEException(e);
		} catch (SecurityException e) {
			throw new IEException(e);
		} catch (NoSuchMethodException e) {
			throw new IEException(e);
		} catch (IllegalArgumentException e) {
			throw new IEException(e);
		} catch (InstantiationException e) {
			throw new IEException(e);
		} catch (IllegalAccessException e) {
			throw new IEException(e);
		} catch (InvocationTargetException e) {
			throw new IEException(e);
		}
		
	}

	
	public Object dispatchTask(Group p_ginput, String receiverClassName,
			String propsFileName, Hashtable p_hashmap) throws IEException {
		Class cls = null;
		Constructor con =null;
		Object thisObject = null;
		Object ret = null;
		try {
			// strip anything from "@" onwards off the class name
			if(receiverClassName.indexOf("@")>0){
				receiverClassName = receiverClassName.substring(0,receiverClassName.indexOf("@"));
			}
			cls = Class.forName(receiverClassName);
			con = cls.getConstructor(String.class, String.class);
			con.setAccessible(true);
			
			// Fixed template path; it is used both to build the receiver and to run execute.
			thisObject = con.newInstance("/com/lorlevik/dpimpl/DispatchTask.xml",
					propsFileName);
			
			if (null != p_hashmap.get("username")) {
				Method setUsername = cls.getDeclaredMethod("setUsername",
						String.class);
				setUsername.setAccessible(true);
				setUsername.invoke(thisObject, p_hashmap.get("username"));
			}

			Method addGroup = cls.getDeclaredMethod("addGroup", Group.class);
			addGroup.setAccessible(true);
			addGroup.invoke(thisObject, p_ginput); // input here should be group
			

			Method execute = cls.getDeclaredMethod("execute", String.class,
					Hashtable.class);
			execute.setAccessible(true);
			execute.invoke(thisObject, "/com/lorlevik/dpimpl/DispatchTask.xml", p_hashmap);
			Method getGroup = cls.getDeclaredMethod("getGroup", String.class);
			getGroup.setAccessible(true);
			// The receiver's getGroup must return a Group or null, or the cast throws
			// ClassCastException; the result is what the caller receives.
			ret = (Group) getGroup.invoke(thisObject,"groupout");
		} catch (ClassNotFoundException e) {
		    throw new IEException(e);
		} catch (SecurityException e) {
		    throw new IEException(e);
		} catch (NoSuchMethodException e) {
		    throw new IEException(e);
		} catch (IllegalArgumentException e) {
		    throw new IEException(e);
		} catch (InstantiationException e) {
		    throw new IEException(e);
		} catch (IllegalAccessException e) {
		    throw new IEException(e);
		} catch (InvocationTargetException e) {
		    throw new IEException(e);
		}
		return ret;
	}

	public static void main(String[] args) {

	}
}// end class
