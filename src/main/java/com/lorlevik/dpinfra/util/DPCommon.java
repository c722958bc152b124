package com.lorlevik.dpinfra.util;

import com.infoengine.SAK.Task;
import com.infoengine.object.IeAtt;
import com.infoengine.object.IeCollection;
import com.infoengine.object.IeDatum;
import com.infoengine.object.IeGroup;
import com.infoengine.object.IeNode;
import com.infoengine.object.factory.Att;
import com.infoengine.object.factory.Element;
import com.infoengine.object.factory.Group;
import com.lorlevik.dpinfra.controller.core.DPCoreServices;
import com.lorlevik.dpinfra.core.DPJob;
import com.lorlevik.dpinfra.core.ProcessStep;
import com.lorlevik.dpinfra.core.ProcessStepInstance;
import com.lorlevik.dpinfra.mapping.IOObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

import wt.log4j.LogR;

/**
 * DPCommon has common utility methods used in distributed processing, such as
 * creating step instances, formatting step outputs, uploading files and
 * building Info*Engine tasks and groups.
 * 
 */
public class DPCommon {

	/**
	 * enum Status contains the status of a Job. The status indicates various
	 * state of a job.
	 */
	public enum Status {
		Failed,
		Running,
		Pending,
		Completed,
		Completed_with_conflicts,
		Cancelled
	}

	/**
	 * default message task name
	 */
	public static final String DEFAULT_POST_MSG_TASK = "postMsg.xml";
	
	/**
	 * post message task key
	 */
	public static String POST_MESSAGE_TASK = "postmessagetask";
	

	/**
	 * Resource 
	 */
	private static final String RESOURCE = "com.lorlevik.dpinfra.util.utilResource";
	
	/**
	 * Logger instance of DPCommon class
	 */
	private static final Logger logger = LogR.getLogger(DPCommon.class.getName());
	
		
	
	/**
	 * Creates and saves process steps of a master process and returns a first 
	 * process step instance. 
	 * 
	 * @param job Job to initate
	 * @param serviceImpl
	 * @return ProcessStepInstance
	 * @throws DPException
	 */
	public static ProcessStepInstance createStepInstance(DPJob job, DPCoreServices serviceImpl) throws DPException {

		List<ProcessStep> processSteps = new ArrayList<ProcessStep>(job.getMasterProcess().getProcessSteps());
		ProcessStepInstance stepRequest = null;
		ProcessStepInstance firstStepRequest = null;
		
		for (int i = 0; i < processSteps.size(); i++) {
			// Every step is persisted, but only the one the service reports as first is returned.
			// If several match, the last one wins; if none matches, null is returned.
			stepRequest = (ProcessStepInstance) serviceImpl.persistObject(
					job, processSteps.get(i));			

			if (serviceImpl.isFirstJob(processSteps.get(i))) {
				firstStepRequest = stepRequest;
			}
		}

		return firstStepRequest;
	}


	/**
	 * Returns the processed output group as a MAP
	 * 
	 * @param outputGroup
	 * Group to format
	 * @param stepInstance
	 * StepInstance which has outputs definion to compare
	 * @return Map
	 */
	public static Map formatOutput(ProcessStepInstance stepInstance, Group outputGroup) {
		Map output = new HashMap();
		IOObject ioObject = null;
		String obj = null;

		// A missing step or process step is only logged, and an empty map is returned.
		if (stepInstance == null || stepInstance.getProcessStep() == null) {
			logger.error("Either step instance is null or it's process step is null");
			
		} else {
			Map expectedOutputMap = stepInstance.getProcessStep().getOutputs();
						
			if (null != outputGroup) {
				if (logger.isDebugEnabled()) {
					outputGroup.printTree();
					logger.debug("The expected outputmap: " + expectedOutputMap);
				}
				
				//--- Parse through th group and populate IOObjects
				Enumeration elements = outputGroup.getElements();
				while (elements.hasMoreElements()) {
					Element element = (Element) elements.nextElement();
	
					Enumeration attributes = element.getAtts();
	
					while (attributes.hasMoreElements()) {					
						Att attribute = (Att) attributes.nextElement();
	
						IeDatum dpAtt = (IeDatum) attribute.getValue();
						ioObject = new IOObject();
						ioObject.setKey(attribute.getName());
	
						Object value = dpAtt.rawValueOf();
						obj = null;
						Vector values = new Vector(1);
						// Collection values are kept as they are; anything else is stored as its
						// string form.
						if (null != value) {
							obj = value.toString();
							if	(value instanceof Collection || value instanceof IeCollection) {
								values.add(value);
							} else {
								values.add(obj);
							}
						}
						
						if (null != expectedOutputMap) {	
							IOObject expectedOutput = (IOObject) expectedOutputMap.get(attribute.getName());
							if (null != expectedOutput) {
								ioObject.setType(expectedOutput.getType());
								if (logger.isDebugEnabled()) {
									logger.debug("Setting the type " + expectedOutput.getType() + " present in expected output Map for key " + expectedOutput.getKey());
								}
							}
						}
						if (null == ioObject.getType()) {
							logger.debug("Unable to identify the object type");
							// A null value is typed as String. The check for "http" or "ftp" is a
							// substring test, so any value containing those letters is typed as File.
							if (null != obj && (obj.contains("http") || obj.contains("ftp"))) {
								ioObject.setType(File.class.toString());
							} else { 
								logger.debug("Unable to identify the object type. Setting it to String");
								ioObject.setType(String.class.toString());
							}
						}
						ioObject.setValues(values);
						output.put(attribute.getName(), ioObject);
					}
				}
			}
		}
		
		return output;
	}


	/**
	 * Unpack the given string <code>outputs</code> into key and value. Then
	 * save it in a map
	 * 
	 * @param stepInstance
	 * StepInstance which has outputs definion to compare
	 * @param outputs
	 * string to format
	 * @return Map
	 */
	public static Map formatOutput(ProcessStepInstance stepInstance, String outputs) {
		Map output = new HashMap();

		IOObject ioObject = null;
		String value = null;
		

		Map expectedOutputMap = stepInstance.getProcessStep().getOutputs();
						
		//--- Expects the outputs to be [key1=value1, key2=value2...] separated by comma
		String passedOutputGroup = outputs.substring(1, outputs.length() - 1);
		StringTokenizer tokenizer = new StringTokenizer(passedOutputGroup, ",");
		if (logger.isDebugEnabled()) {
			logger.debug("The expected outputmap: " + expectedOutputMap);
			logger.debug("The passed output group : " + passedOutputGroup);
		}
		
		// countTokens counts the comma-separated entries, the ones that nextToken(",") returns.
		int size = tokenizer.countTokens();
		for (int i = 0, pos = 0; i < size; i++) {
			ioObject = new IOObject();

			if (tokenizer.hasMoreTokens()) {
				String element = tokenizer.nextToken(",").trim();
				pos = element.indexOf("=");
				Vector values = new Vector(1);
				// A token with no '=' gives a position of -1, and substring then throws.
				String resultKey = element.substring(0, pos);
				value = element.substring(pos + 1,  element.length());
				values.add(value);
				
				ioObject.setKey(resultKey);

				if (null != expectedOutputMap) {
					IOObject expectedOutput = (IOObject) expectedOutputMap.get(resultKey);
					if (null != expectedOutput) {
						ioObject.setType(expectedOutput.getType());
					} else {
						if (value.contains("http") || value.contains("ftp")) {
							ioObject.setType(File.class.toString());
						} else { 
							ioObject.setType(String.class.toString());
						}
					}
				} else {
					if (value.contains("http") || value.contains("ftp")) {
						ioObject.setType(File.class.toString());
					} else { 
						ioObject.setType(String.class.toString());
					}
				}


				ioObject.setValues(values);
				output.put(resultKey, ioObject);
			}
		}

		return output;
	}

	
	/**
	 * The method will remove all files under sub-directory <i>dirName</i> which 
	 * is under <i>parentDir</i>.  And finally delete empty <i>dirName</i>.  
	 * 
	 * @param parentDir
	 * Location of the sub-directory
	 * 
	 * @param dirName
	 * Sub directory name which has to delete
	 */
	public static void cleanup(String parentDir, String dirName) {
		if (logger.isDebugEnabled()) {
			logger.debug("Cleaning up directories present in " + parentDir);
			logger.debug("Cleaning up directories present sub directory " + dirName);
		}
		
		// The directory name goes through the same mapping that replaceSpCharacter applies, so it
		// matches the folder created under that name.
		File wfPkgDir = new File(parentDir + File.separator + replaceSpCharacter(dirName));
		
		//--- Delete all files present in this folder
		File[] files = wfPkgDir.listFiles();
		if (null != files) {
			for (File file: files) { 
				// Only direct children are removed. A non-empty subdirectory fails to delete, and
				// so does the parent, and both are only marked for deletion when the JVM exits.
				if (!file.delete()) {
					file.deleteOnExit();
				}
			}
		}

		// Remove wf service name directory
		if (!wfPkgDir.delete()) {
			wfPkgDir.deleteOnExit();
		}
	}
	
	
	/**
	 * Builds a directory name from the given name: when '_' is found beyond
	 * position 10, the result is the simple class name followed by "_job_" and
	 * the part after the first ':'. Otherwise the name is returned unchanged.
	 * 
	 * @param name
	 * @return String
	 */
	public static String replaceSpCharacter(String name) {
		String result = name;
		if (null == name) {
			result = null;
		} else {
			int index = name.indexOf('_');
			// This only applies when the first '_' is past index 10. For example,
			// "a.b.MyClass1234567890_x:42" becomes "MyClass_job_42": the 10 characters before '_'
			// are dropped and only the simple class name is kept. If there is no ':', indexOf
			// returns -1 and the whole name is appended.
			if (index > 10) {
				String tName = name.substring(0, index - 10);
				String className = tName.substring(tName.lastIndexOf('.') + 1, tName.length());
				className = className + "_job_";
				String ver = name.substring(name.indexOf(':') + 1, name.length());
				result = className + ver;				
			}
		}
		return result;
	}
	

	/**
	 * Does file upload to the ContentHolder and returns the files in a map
	 * 
	 * @param stepInstance
	 * ProcessStepInstance which has this file as output
	 * @param serviceImpl
	 * Service implementation to be used to store objects
	 * @param outputResult
	 * Map having IOObject values
	 * @return Map
	 * @throws DPException
	 */
	public static Map<String, Object> uploadFile(ProcessStepInstance stepInstance, DPCoreServices serviceImpl, 
			Map outputResult) throws DPException {
		
		List<String> files;
		IOObject ioObject = null;
		String result = null;
		String fileName = null;
		String filePath = null;
		int pos = 0;
		
		Object[] keys = outputResult.keySet().toArray();
		for (int j = 0; j < keys.length; j++) {			
			ioObject = (IOObject) outputResult.get(keys[j]); 
			// The test is whether "class java.io.File" contains the type string, so the type must
			// be stored as File.class.toString() or a substring of it.
			if (File.class.toString().contains(ioObject.getType().toString())) {
				Vector values = ioObject.getValues();
				int size = values.size();
				files = new Vector(size);
				for (int i = 0; i < size; i++) {
					filePath = (String) values.get(i);
					// The path is split at the last platform separator. With no separator, the
					// directory part is empty and the whole path is used as the file name.
					pos = filePath.lastIndexOf(File.separator);
					fileName = filePath.substring(pos+1, filePath.length());
					result = serviceImpl.uploadFileToContentHolder(filePath.substring(0, (pos+1)), fileName, stepInstance);
					files.add(result);
				}
				// The IOObject under this key is replaced by a list of upload results, so callers
				// get mixed value types in one map.
				outputResult.put(ioObject.getKey(), files);
			}
		}
		return outputResult;
	}
	
	
	/**
	 * Does file upload to the ContentHolder and returns the files in a map
	 * 
	 * @param stepInstance ProcessStepInstance which has this file as input/output 
	 * @param serviceImpl Service implementation to be used to store objects
	 * @param outputResult HashMap having IOObject with all fields and value set - Type, Key, Name
	 * @return Map containing a Key and list of Files
	 * @throws DPException
	 */
	@SuppressWarnings({ "rawtypes"})
	public static Map<String, Object> uploadFileFromStagingArea(ProcessStepInstance stepInstance, DPCoreServices serviceImpl, 
			Map outputResult) throws DPException {

		if (null == outputResult || outputResult.isEmpty()) {
			return outputResult;
		}

		List<String> uploadedFile;
		IOObject ioObject = null;
		String result = null;
		
		Object[] keys = outputResult.keySet().toArray();
		for (int j = 0; j < keys.length; j++) {			
			ioObject = (IOObject) outputResult.get(keys[j]); 
			if (File.class.toString().contains(ioObject.getType().toString())) {
				Vector values = ioObject.getValues();
				int size = values.size();
				uploadedFile = new Vector(size);
				for (int i = 0; i < size; i++) {
					// Each value is taken to be a String path in the staging area; other types
					// fail the cast.
					result = serviceImpl.uploadFileFromStagingAreaToContentHolder((String) values.get(i), stepInstance);
					uploadedFile.add(result);
				}
				outputResult.put(ioObject.getKey(), uploadedFile);
			}
		}
		return outputResult;
	}
	
	
	/**
	 * getPropValue method gets a property value form a file.
	 * 
	 * The method tries to open the file specified as a input stream. If the
	 * input properties file doesn't exist or cannot be read, a DPException
	 * is thrown.
	 * 
	 * <code>propFile</code> - The properties file.
	 * 
	 * <code>propName</code> - A String specifying the property name of the
	 * property value.
	 * 
	 * @param propFile
	 * @param propName
	 * @return String
	 * @throws DPException
	 * 
	 */
	public static String getPropValue(File propFile, String propName) throws DPException {

		Properties prop = new Properties();
		FileInputStream fIn = null;
		String propValue = null;

		if (null == propFile) {
			throw new DPException(RESOURCE, utilResource.ERROR_FILE_NULL, null);
		}

		if (null == propName) {
			throw new DPException(RESOURCE, utilResource.ERROR_PROPERTY_NAME_NULL, null);
		}

		try {
			fIn = new FileInputStream(propFile);
			prop.load(fIn);
			propValue = prop.getProperty(propName.trim());
			
			// This is thrown inside the try block, so it passes unchanged through the IOException
			// handlers. The finally block still closes the stream, and an error on close replaces
			// any exception thrown earlier.
			if (null == propValue) {
				throw new DPException(RESOURCE, utilResource.ADAPTER_INFO_NOT_FOUND, new Object[] { propName });
			}
		} catch (FileNotFoundException fe) {
			throw new DPException(fe, RESOURCE, utilResource.ADAPTER_INFO_FILE_NOT_FOUND, new Object[] { propFile.getAbsolutePath() });
		} catch (IOException ie) {
			throw new DPException(ie, RESOURCE, utilResource.ADAPTER_INFO_FILE_NOT_FOUND, new Object[] { propFile.getAbsolutePath() });
		} finally {
			try {
				if (null != fIn) {
					fIn.close();
				}
			} catch (IOException ie) {
				throw new DPException(ie, RESOURCE, utilResource.ADAPTER_INFO_FILE_NOT_FOUND, new Object[] { propFile.getAbsolutePath() });
			}
		}

		return propValue;
	}

	
	/**
	 * 
	 * Generates Tasks for Integration Manager
	 * 
	 * @param taskName
	 * @param attributes
	 * @return Task
	 */
	public static Task createTask(String taskName, HashMap<String, Object> attributes) {

		if (null == taskName) {
			return null;
		}

		//--- Init group
		Group formGroup = new Group("FORM");
		Task task = new Task(taskName);
		
		if (null != attributes && !attributes.isEmpty()) {
			for (Map.Entry<String, Object> entry : attributes.entrySet()) {
				// Every attribute is added to element 0 of the FORM group, so the task receives
				// them as a single form element.
				formGroup.addAttributeValue(0, entry.getKey(), entry.getValue());
			}
		}
		
		//--- Assign form
		task.setFormGroup(formGroup);

		return task;
	}
	
	
	/**
	 * Tokenize the given string and returns the list
	 * 
	 * @param commaSeperatedString
	 * A comma seperated string
	 * @return List containing tokenized string, null if it is not passed
	 */
	public static List<String> getAdapterList(String commaSeperatedString) {
		
		if (null == commaSeperatedString) {
			return null;
		}
		
		List<String> list = new ArrayList<String>(5);
		
		// Tokens are split on commas only; surrounding spaces are kept in each entry.
		StringTokenizer adapters = new StringTokenizer(commaSeperatedString);
		if (adapters.countTokens() > 0 && null != adapters) {
			while (adapters.hasMoreTokens()) {
				String element = adapters.nextToken(",");
				list.add(element);				
			}
		}
		
		return list;		
	}
	
	
	/**
	 * Returns target object for a target
	 * 
	 * @param target
	 *            class name, optionally followed by ':' and a version
	 * @return object 
	 * @throws DPException
	 */
	public static Object getTargetClass(String target) throws DPException {
		Object targetObj = null;
		if (null == target) {
			return targetObj;
		}

		try {
			String classType;
			if (target.contains(":")) { // Check if version present in string
				// Anything after the first ':' is treated as a version and ignored. The class must
				// have a public no-argument constructor.
				classType = target.substring(0, target.indexOf(":"));
				targetObj = Class.forName(classType).newInstance();
			} else {
				targetObj = Class.forName(target).newInstance();
			}
		} catch (ClassNotFoundException e) {
			throw new DPException(e);
		} catch (InstantiationException e) {
			throw new DPException(e);
		} catch (IllegalAccessException e) {
			throw new DPException(e);
		}
		return targetObj;
	}
	
	
	/**
	 * Method will return a Map populated with value in the input.
	 * The input is tokenized using the delimiter (',' by default) and each
	 * token is split at '=' into key and value.
	 * 
	 * Note: the method expects the input to be of key=value format
	 * 
	 * @param input
	 * @param delimiter
	 * @param type
	 *            Type of the values, String class name by default
	 * @return Map containing IOObject as values and String as key
	 */
	@SuppressWarnings("unchecked")
	public static Map convertInputToIOObjectMap(String input, String delimiter, String type) {
		
		Map map = new HashMap();
		String key = null;

		if (null == input) {
			return map;
		}
		
		if (null == delimiter) {
			delimiter = ",";
		}
		
		StringTokenizer inputTokens = new StringTokenizer(input, delimiter);
		if (null == type) {
			type = String.class.getName();
		}


		if (null != inputTokens) {
			while (inputTokens.hasMoreTokens()) {						
				// A token without '=' makes args[1] throw ArrayIndexOutOfBoundsException. Any text
				// after a second '=' is dropped.
				String[] args = inputTokens.nextToken().split("=");
				key = args[0];
				Vector values = new Vector();
				values.add(args[1]);
				map.put(key, new IOObject(key, type, values));
			}
		}
		
		return map;
	}

	
	/**
	 * updateAndUploadFile method dows the following in a sequence 
	 * 
	 * a) Searches for file outputs of the step in the temp folder of the job.
	 *  Then it uploads the file to the content
	 * b) Update the url with value in the output map
	 *  
	 * @param stepInstance
	 * step instance whose outputs are defined in the template
	 * @param serviceImpl
	 * implementation of the ptc data store
	 * @param outputResult
	 * actual output of the step
	 */
	@SuppressWarnings("rawtypes")
	public void updateAndUploadFile(ProcessStepInstance stepInstance, DPCoreServices serviceImpl, 
			Map outputResult) throws DPException {
		
		Map.Entry entry = null;

		//--- Get step outputs
		Map stepOutputs = stepInstance.getProcessStep().getOutputs();
		Iterator outputsItr = stepOutputs.entrySet().iterator();
		IOObject ioObjOut;
		while (outputsItr.hasNext()) {
			entry = (Map.Entry) outputsItr.next();
			ioObjOut = (IOObject) entry.getValue();
			// Only outputs whose declared type contains "File" are rewritten, and only their first
			// value is used.
			if (null != ioObjOut.getType() && ioObjOut.getType().toString().contains("File")) {
				
				//--- Search outputResult
				IOObject ioObjRes = (IOObject) outputResult.get(entry.getKey());
				if (logger.isDebugEnabled() && null != ioObjRes) {
					logger.debug("The IOObject stored in the output");
					logger.debug("Key=" + ioObjRes.getKey() + 
							":type=" + ioObjRes.getType() + 
							":value=" + ioObjRes.getValues());
				}
				
				if (null != ioObjRes && null != ioObjRes.getValues() && !ioObjRes.getValues().isEmpty()) {
					String url = (String) ioObjRes.getValues().get(0);
					// A value needs a ':' and a path separator to count as a locatable path;
					// anything else is left unchanged.
					if (url.contains(":") && (url.contains("/") || url.contains("\\"))) {
						
						//--- Get the file name
						String fileName = getFileName(url);
						
						//--- Search the file in the job temp folder
						logger.debug("Starting the search and upload file operation");
						// If the file is not found, the value is kept.
						String newUrl = searchAndUploadFile(stepInstance, serviceImpl, fileName);
						
						//--- Update ioObject values 
						if (null != newUrl) {
							Vector value = new Vector(1);
							value.add(newUrl);
							ioObjRes.setValues(value);
						}
					} else  {
						if (logger.isDebugEnabled()) {
							logger.debug("Unable to fetch the file name from " + url);
						}
					}

				}
			}
		}
	} 

	
	/**
	 * This function will search for the file under the job folder in
	 * wt.temp/distproc. It looks under the first sub-directory of that
	 * folder for the file. If found, upload the file to contentholder 
	 * 
	 * @param stepInstance
	 * Process step instance
	 * @param serviceImpl
	 * ptc data store implementation
	 * @param fileName
	 * File to search
	 * @return Updated URL
	 * @throws DPException
	 */
	public String searchAndUploadFile(ProcessStepInstance stepInstance, DPCoreServices serviceImpl, String fileName) throws DPException {
		String newUrl = null;
		File[] listFiles;
		
		StringBuffer searchDir = new StringBuffer(30);
		
		String jobId = stepInstance.getJob().getId();
		
		//--- Fetch the job name
		String jobTempName;
		// A job id without ':', or with ':' at index 0, is looked up under the "sync" folder.
		if (jobId.indexOf(":") > 0) {
			jobTempName = jobId.substring(jobId.indexOf(":") + 1, jobId.length());
			if (logger.isDebugEnabled()) {
				logger.debug("The job id =" + jobTempName);
			}
		} else {
			jobTempName = "sync";
		}
		
		//--- Prepare the search dir
		searchDir.append(serviceImpl.getPropertyName("wt.temp")).append(File.separator).append(
				"distproc").append(File.separator).append(jobTempName);
		String searchDirStr = searchDir.toString();
		if (logger.isDebugEnabled()) {
			logger.debug("The search starts from " + searchDirStr + " folder");
		}

		File f = new File(searchDirStr);
		if (f.exists()) {
			listFiles = f.listFiles();
		} else {
			return null;
		}
		
		//--- Iterate through the Dir to find the first sub-directory. If found break
		File tmp;
		// The order of listFiles is not defined, so the "first" subdirectory can differ between
		// systems. With no subdirectory, the file is looked up directly in the job folder.
		for (int i = 0; i < listFiles.length; i++) {
			tmp = listFiles[i];
			if (tmp.isDirectory()) {
				searchDirStr = searchDirStr + File.separator + tmp.getName();
				break;
			}
		}

		//--- Append the search dir
		searchDirStr = searchDirStr + File.separator + fileName;
		if (logger.isDebugEnabled()) {
			logger.debug("The new search starts from " + searchDirStr + " folder");
		}

		if (new File(searchDirStr).exists()) {
			// The full path is passed as the file name with a null directory, unlike the split
			// form used in uploadFile. The uploaded file's path is returned.
			newUrl = serviceImpl.uploadFileToContentHolder(null, searchDirStr, stepInstance);
		} else {
			if (logger.isDebugEnabled()) {
				logger.warn("Unable to find the file in the folder " + searchDirStr);
			}
		}
		
		return newUrl;
	}
	
	 
	/**
	 * Creates a Group and sets the status of the distributed process with a set
	 * key.
	 * 
	 * @param status
	 *            Status of the Distributed Processing
	 * @return Group with the status
	 * 
	 */
	public static Group createDPStepStatusGroup(String status) {

		Group group = new Group("ProcessStepOutputGroup");
		Element element = new Element();
		// The status is stored under the fixed attribute name SUCCESS. Readers look it up by that
		// key whatever the value is.
		Att att = new Att("SUCCESS", status);

		element.addAtt(att);
		group.addElement(element);

		return group;
	}


	/**
	 * Updates the group with the status of the distributed process with a set
	 * key.
	 * 
	 * @param status
	 *            Status of the Distributed Processing
	 * @param ieGroup
	 * 
	 */
	public static void updateDPStepStatusGroup(String status, IeGroup ieGroup) {

		IeNode node = new IeNode();

		IeAtt att = new IeAtt("SUCCESS");
		att.setContent(status);
		node.addAtt(att);

		ieGroup.addNode(node);

	}
	
	
	/**
	 * Method will extract the file name from the URL
	 * 
	 * @param url URL from which name has to be extracted
	 * @return String File Name - NULL if not able to retrieve
	 */
	private String getFileName(String url) {
		String fileName = null;

		if (null != url && !url.trim().isEmpty()) {
			// '/' is checked before '\\', so a mixed path is split at its last forward slash.
			if (url.contains("/")) {
				fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
			} else if (url.contains("\\")) { 
				fileName = url.substring(url.lastIndexOf("\\") + 1, url.length());
			}
		}

		if (logger.isDebugEnabled()) {
			logger.debug("The name of the file = " + fileName);
		}

		return fileName;
	}
	
	/**
	 * 
	 * Method to delete the temp dir and its content.
	 * This method will recursively delete files and sub folders in
	 * the directory and will finally delete the directory too.
	 * 
	 * @param dirToDelete Path of directory to delete
	 * 
	 */
	public static void deleteTempDir(Path dirToDelete) {

		logger.debug("####### DPImplUtil.deleteTempDir: value of dirToDelete = " + dirToDelete);

		if (dirToDelete == null) {
			return;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("####### deleteTempDir: dir to delete - " + dirToDelete.toString());
		}

		try {
			Files.walkFileTree(dirToDelete, new FileVisitor<Path>() {

				@Override
				public FileVisitResult postVisitDirectory(Path file,
						IOException exc) throws IOException {

					//--- Invoked for a directory after entries in the directory, and all its descendants, have been visited.
					//--- Delete the directory as entries in the directory, and all its descendants, have been visited
					if (logger.isDebugEnabled()) {
							logger.debug("deleting directory in post visit directory:" + file);
					}
					// Files.delete only succeeds on an empty directory. That holds here because
					// visitFile has already removed every entry, unless a failed visit left one
					// behind; then the IOException ends the walk and is printed.
					Files.delete(file);
					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult preVisitDirectory(Path dir,
						BasicFileAttributes attrs) throws IOException {

					//--- Invoked for directory before entries in the directory are visited
					//--- Do nothing and continue the visit of directory tree								

					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
						throws IOException {

					//--- Invoked for file in a directory
					//--- delete this file as it has been visited
					if (logger.isDebugEnabled()) {
						logger.debug("Deleting file during visit : " + file);
					}
					Files.delete(file);

					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult visitFileFailed(Path file,
						IOException exc) throws IOException {
					//--- Invoked for a file that could not be visited
					//--- Print the exception and continue
					exc.printStackTrace();

					return FileVisitResult.CONTINUE;
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
