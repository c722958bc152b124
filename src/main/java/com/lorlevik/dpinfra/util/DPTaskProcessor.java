/*
 * Runs one Task and reads back its result. The constructor picks the processor; credentials,
 * parameters, groups or a file may be added, then execute sets the task URI and a FORM group of
 * inputs and invokes the task. The last group of the resulting collection is exposed as status,
 * message and type. It is also exposed as a Vector holding one Hashtable per element, mapping each
 * attribute name to a Vector of its non-empty values; hasMoreElements and nextElement walk it and
 * reset rewinds it. Each execute replaces the previous results.
 */
package com.lorlevik.dpinfra.util;

import com.infoengine.SAK.Task;
import com.infoengine.object.IeCollection;
import com.infoengine.object.IeGroup;
import com.infoengine.object.factory.Att;
import com.infoengine.object.factory.Element;
import com.infoengine.object.factory.Group;
import com.infoengine.util.IEException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Task processor to execute the service
 */
public class DPTaskProcessor
{
    private static final String CLASSNAME = DPTaskProcessor.class.getName();
    private static final String RESOURCE = "com.lorlevik.dpa.toolkit.adapter.adapterResource";
    /**
     * Class-wide, so whatever it holds when a constructor without a server argument runs is the
     * processor used.
     */
    private static String federationVMName;
    private Group inputGroup;
    private Task task;
    private IeCollection collection;
    private Enumeration enumInputGroup;
    private static String templatePrefix  = null;
    private static boolean VERBOSE = false;

    public DPTaskProcessor() {
        task = new Task();
        task.addProcessor(federationVMName);
    }
    
    public DPTaskProcessor(String appName) {
        task = new Task(appName);
        task.addProcessor(federationVMName);
    }
    
    public DPTaskProcessor(String appName, String server) {
        task = new Task(appName);
        task.addProcessor(server);
    }
    
    /**
     * The file, if given, is attached as the task's input stream before the run; a missing file
     * throws before the task URI is set.
     */
    public void execute(String taskonomy, Hashtable inputs, String filename) throws IEException, IOException{
    	if(null != filename)
    		createIEInputStream(filename);
    	execute(taskonomy, inputs);
    }
    
  
    /**
     * Every input becomes an attribute of element 0 of a FORM group, so all inputs form one
     * element. Keys must be Strings, and a null table runs with an empty group.
     */
    public void execute(String taskonomy, Hashtable inputs) throws IEException, IOException{
		task.setTaskURI(taskonomy);
		Group inputGroup = new Group("FORM");
		if(null != inputs){
			Enumeration inputNames = inputs.keys();
			while(inputNames.hasMoreElements()){
				String key = (String)inputNames.nextElement();
				inputGroup.addAttributeValue(0, key, inputs.get(key));
			}
		}
		task.setFormGroup(inputGroup);
    	execute();
    }
    
    private void createIEInputStream(String cadPath) throws IOException{
    	FileInputStream fis = new FileInputStream(new File(cadPath));
		// Keeps the text after the last backslash or slash, so C:\data/part.prt gives part.prt;
		// with neither, max(-1, -1) + 1 = 0 keeps the whole path.
		String f = cadPath.substring(Math.max(cadPath.lastIndexOf("\\"), cadPath.lastIndexOf("/")) + 1,
                cadPath.length());
		task.setInputStream(fis, "File", f, f);
	}

	/**
	 * Caches the collection, its last group and a new cursor over readGroup(). Any failure,
	 * including one while reading results, is rethrown as IEException GWPT126E with the task URI.
	 */
	public void execute() throws IEException{
        try{
            task.invoke();
            collection = task.getVDB();
            inputGroup = getGroup();
            enumInputGroup = readGroup().elements();
        }
        catch(Exception e){
             Object msgParms[] = {
                        task.getTaskURI()
                     };
            throw new IEException(e, RESOURCE, "GWPT126E", msgParms);
        }
    }


    private void setTaskURI(String taskonomy){
        task.setTaskURI(taskonomy);
		task.getTasklet();
    }
    
    public void addParam(String name, Object value){
    	task.addParam(name, value);
    }
    
    public void addGroup(Group g){
    	task.addGroup(g);
    }
    
    public boolean hasMoreElements(){
        if(enumInputGroup != null)
	        return enumInputGroup.hasMoreElements();
	    else
	    	return false;
    }
    
    public Object nextElement(){
    	if(enumInputGroup != null)
    		return enumInputGroup.nextElement();
    	else
    		return null;
    }
	
	/**
	 * Rebuilds the cursor from the current collection, so nextElement starts again at the first
	 * element's table.
	 */
	public void reset(){
		enumInputGroup = readGroup().elements();
	}

	/**
	 * Status, message and type read the collection's last group, so they need a prior execute.
	 */
	public int getStatus()
	{
		return getGroup().getStatus();
	}

	public String getMessage()
	{
		return getGroup().getMessage();
	}

	public int getType()
	{
		return getGroup().getType();
	}

	public int size()
	{
		return readGroup().size();
	}

	public Vector readGroup()
	{
		return readGroup(null);
	}

	/**
	 * Uses the last group when the name is null or empty; an unknown group yields an empty Vector,
	 * not null.
	 */
	public Vector readGroup(String groupName)
	{
		Vector			groupItems	= null;
		Group			group		= null;
		Enumeration		elements	= null;
		Element			e			= null;
		Hashtable		attTable	= null;
		Att				att			= null;
		Enumeration		atts		= null;
		Vector			aits		= null;
		Enumeration		aitItems	= null;
		Object			o			= null;

		groupItems	= new Vector();
		group = getGroup(groupName);
		if (group != null)
		{
			elements = group.getElements();
			while (elements.hasMoreElements())
			{
				e		= (Element)elements.nextElement();
				attTable= new Hashtable();
				groupItems.addElement(attTable);
				atts = e.getAtts();
				while (atts.hasMoreElements())
				{
					att		= (Att)atts.nextElement();
					// Repeated attribute names on one element share one list, appended in order.
					if (attTable.containsKey(att.getName()))
						aits = (Vector)attTable.get(att.getName());
					else
					{
						aits = new Vector();
						attTable.put(att.getName(), aits);
					}
					aitItems= att.getValues();
					while (aitItems.hasMoreElements())
					{
						o	= aitItems.nextElement();
						// Empty strings are dropped but the attribute stays: values a and "" map
						// to [a], and a lone "" maps to [].
						if( !o.equals("") )// skip empty values
						{
							aits.addElement(o);
						}
					}
				}
			}
		}

		return groupItems;
	}

	private Group getGroup()
	{
		return getGroup(null);
	}

    private Group getGroup(String groupName)
    {
    	IeGroup result = null;
        if ((groupName == null) || (groupName.equals("")))
        {
        	result = collection.lastGroup();
		}
		else
		{
			result = collection.getGroup(groupName);
		}
        if (result != null)
        	return new Group(result);
        return null;
    }
    
    /**
     * Passes the identity straight to the task, so it must be set before execute to affect the
     * run.
     */
    public void setUsername(String user) {
    	task.setUsername(user);
    }

	public void setUsername(String user, String password) throws IEException {
		task.setUsername(user, password);
	}
	
	public void setUsername(String user, String password, PrivateKey key) throws IEException {
		task.setUsername(user, password, key);
	}

    public void setUsername(String user, String password, String alias, KeyStore ks) throws IEException {
    	task.setUsername(user, password, alias, ks);
    }
    
}
