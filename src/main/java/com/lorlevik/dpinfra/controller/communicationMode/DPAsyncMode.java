/*
 * Runs a process step either inside this adapter or by posting it to another adapter over JMS.
 * executeTask compares the step's repository name with this adapter's instance name. When they
 * match and the inputs carry no "outprocess" entry, it invokes the resolved Info*Engine task
 * directly, stamps a status on the task's output group and hands the result to
 * executeAcknowledgement. Otherwise it builds a Message with signed and encrypted step data,
 * routes it to a queue, lets sendFile move file inputs and posts it. The instance fields are
 * overwritten on each executeTask call and read by the private helpers, which depend on
 * executeTask setting them first.
 */
package com.lorlevik.dpinfra.controller.communicationMode;

import com.infoengine.SAK.Task;
import com.infoengine.object.IeAtt;
import com.infoengine.object.IeCollection;
import com.infoengine.object.IeGroup;
import com.infoengine.object.IeNode;
import com.infoengine.object.factory.Group;
import com.infoengine.util.IEException;
import com.lorlevik.dpinfra.controller.core.DPCommunicationMode;
import com.lorlevik.dpinfra.controller.core.DPCoreServices;
import com.lorlevik.dpinfra.controller.task.DPInlineAcknowledgeTask;
import com.lorlevik.dpinfra.core.DPJob;
import com.lorlevik.dpinfra.core.ProcessStep;
import com.lorlevik.dpinfra.core.ProcessStepInstance;
import com.lorlevik.dpinfra.jms.Message;
import com.lorlevik.dpinfra.mapping.IOObject;
import com.lorlevik.dpinfra.util.DPAcknowledgedException;
import com.lorlevik.dpinfra.util.DPCommon;
import com.lorlevik.dpinfra.util.DPException;
import com.lorlevik.dpinfra.util.DPRegistryUtility;
import com.lorlevik.dpinfra.util.DPSecurity;
import com.lorlevik.dpinfra.util.DPSecurityUsingDES;
import com.lorlevik.dpinfra.util.DPUploadDownloadFile;

import java.beans.PropertyVetoException;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

import wt.log4j.LogR;

public class DPAsyncMode implements DPCommunicationMode {
	private Message message;
	/**
	 * Set at the start of each executeTask call; isAdapterInline and sendFile read it.
	 */
	private DPCoreServices dpCoreServices;
	private Map<String, String>  headerAttributes;
	private ProcessStepInstance processStepInstance;
	/**
	 * Holds the adapter instance name, which is the service name passed to Message.post; the
	 * JMS-SERVICE string property uses a separate local value read from the distproc property.
	 */
	private String jmsServiceName;
	/**
	 * Set on the posting path before sendFile runs, because sendFile compares it with ASYNC_FTP
	 * and ASYNC_HTTP.
	 */
	private String communicationMode;
	private static final Logger logger = LogR.getLogger(DPAsyncMode.class.getName());
	/**
	 * Prefix tested case-insensitively in sendFile to tell URLs from local paths.
	 */
	private static final String HTTP = "http";

	@Override
	public Object executeTask(ProcessStepInstance stepInstance, String groupName,DPCoreServices coreSvcs, Map inputParams) 
			throws DPException {

		if(logger.isDebugEnabled()){
			logger.debug(" execute task of step instance " + stepInstance.getId());
			logger.debug(" group name  "  + groupName);
			logger.debug(" inputParamsMap  "  + inputParams);
		}
		Object resultObject = null;
		// Ids join the system id and the id with an underscore, e.g. system id "S1" and id 42 give
		// "S1_42"; both go into the JMS headers.
		String stepId="";
		String jobId = "";
		String router=null;
		Map inputMap=null;
		
		ProcessStep processStep = stepInstance.getProcessStep();
		
		try {
			dpCoreServices = coreSvcs;
			processStepInstance = stepInstance;
			// A null input map becomes an empty one, so the later lookups of "outprocess" and
			// "posttaskuri" still work.
			inputMap = (null != inputParams)? inputParams: new HashMap();			
			
			IeCollection vdb = null;
			String postFileTaskUri = null;

			// System ID and ID info
			stepId= stepInstance.getSystemId()+"_"+stepInstance.getId();
			DPJob job = stepInstance.getJob();		
			jobId= job.getSystemId()+"_"+job.getId();
			String repositoryName = processStep.getRepositoryName();
			String taskUri = processStep.getIeTaskURI().trim();
			// Default queue for posting; it is replaced by the out queue when a post task URI is
			// given.
			router = dpCoreServices.getPropertyName("com.lorlevik.windchill.dpimpl.distproc.impl.queuename");
			String jmsServiceName = dpCoreServices.getDistProcProperty("com.lorlevik.windchill.dpimpl.distproc.jms.service");
			if(logger.isDebugEnabled()){
				logger.debug("The value of Queue = "+router);
				logger.debug("The value of JMS Service = "+jmsServiceName);
				logger.debug("The value of taskUri= "+taskUri);
				logger.debug("The value of respository name = "+repositoryName);
			}
			DPRegistryUtility dpRegUtil = DPRegistryUtility.newDPRegistryUtility();
			// Resolves the task URI from the registry. When that yields null, the first value from
			// the property search is used, or "unknown" when the search finds nothing.
			String jndiRemoteTaskUri = dpRegUtil.getTaskURI(repositoryName,taskUri );

			if(jndiRemoteTaskUri==null){

				ArrayList alist = dpCoreServices.searchProperty(taskUri, "ptcCommandDelegateName", "ptcCommandSourceCodeURL");
				if((null != alist) &&(!alist.isEmpty())){
					jndiRemoteTaskUri = (String)alist.get(0);					
				}else {
					jndiRemoteTaskUri = "unknown";
				}
			}

			if(logger.isDebugEnabled()){
				logger.debug("The value of task uri fecthed from the delegate = "+jndiRemoteTaskUri);
			}
			this.jmsServiceName = dpCoreServices.getAdapterInstanceName();

			// The task runs inside this adapter only when the repository is this adapter and the
			// caller has not asked for out-of-process execution through an "outprocess" input.
			if( isAdapterInline(repositoryName) && null==inputMap.get("outprocess")){
				Task task = new Task(jndiRemoteTaskUri);
				task.addParam("stepInstance",stepInstance);
				task.addParam("inputs",inputMap);
				 vdb = task.getVDB();
				 IeGroup tskGrp = null;
				 boolean taskInvocationFailed = false;
				 // Assume FAILURE until the task completes
				 String statusStr = "FAILURE";
				 // The finally block runs whether or not invoke throws, so an acknowledgement is
				 // attempted for both outcomes before a failure is rethrown as
				 // DPAcknowledgedException.
				 try{
				 try {
					 task.setUsername(dpCoreServices.getUsername());
						task.invoke();
						statusStr = "SUCCESS";
					} catch(Exception e) {
						statusStr = "FAILURE";
						// We set this flag to handle failure cases seperately where the task has encountered some issue.
						taskInvocationFailed = true;
						logger.error(" task invocation failed " + jndiRemoteTaskUri);
						throw new DPAcknowledgedException(e);
					}
				 } finally {
						/// After the task passed or failed - invoke te acknowledgment logic
					tskGrp = vdb.getGroup("ExportStepOutputGroup");
					IeGroup processSteptskGrp = vdb.getGroup("ProcessStepOutputGroup");
					if(logger.isDebugEnabled()){
						logger.debug("Task result VDB contains exportGroup = "+tskGrp);
						logger.debug("Task result VDB contains processStepOpGroup = "+processSteptskGrp);
					}
					// The export output group takes precedence; the process step output group is
					// used only when no export group exists.
					IeGroup activeGrp = null;
					if(tskGrp != null) {
						if(logger.isDebugEnabled())
							logger.debug(" Group found "+tskGrp.getName());
						activeGrp = tskGrp;
					}
					else {
						activeGrp = processSteptskGrp;
					}
					if(null != activeGrp) {
					    Group g = new Group(activeGrp);
					    String grpStatus = null;
					    // Takes the SUCCESS attribute of the first element that has one. A
					    // non-empty value there overrides statusStr, e.g. a group value "FAILURE"
					    // wins even after invoke returned normally.
					    for(int i=0;i<g.getElementCount();i++){
					    	Object attrVal = g.getAttributeValue(i, "SUCCESS");
					    	if(attrVal != null){
					    		grpStatus = attrVal.toString();
					    		break;
					    	}
					    }
					    if(grpStatus != null && !grpStatus.isEmpty())
					    	DPCommon.updateDPStepStatusGroup(grpStatus, activeGrp);
					    else
					    	DPCommon.updateDPStepStatusGroup(statusStr, activeGrp);
						// The VDB is set back on the task so the acknowledgement sees the updated
						// status group.
						task.setVDB(vdb);
						
						executeAcknowledgement(stepInstance, coreSvcs, task, activeGrp,
								taskInvocationFailed,activeGrp.getName());
					}
					else {
						if(logger.isDebugEnabled())
							logger.debug(" Task invocation completed. But group not found in VDB by either Import/Export group");
						/// No output group in the VDB, so create a status group
						tskGrp = DPCommon.createDPStepStatusGroup(statusStr).getGroup();
						// The new group goes into the VDB before acknowledging, so the task handed
						// on carries it.
						vdb.addGroup(tskGrp);
						task.setVDB(vdb);
						executeAcknowledgement(stepInstance, coreSvcs, task, tskGrp, taskInvocationFailed
								,tskGrp.getName());
					}
				}
			}
			else{
			String communicationMode = dpCoreServices.getCommunicationMode(stepInstance);
			this.communicationMode = communicationMode;
			
			
			// A fresh DES key encrypts the step instance text on each call. DPSecurity separately
			// signs the same text using the pass file path, and both results travel as headers.
			DPSecurityUsingDES stepInstanceSecurity = new DPSecurityUsingDES();
			stepInstanceSecurity.createKey();
			
			String stepInstanceEnc = stepInstanceSecurity.encrypt(stepInstance.toString());
			String passFile = dpCoreServices.getPassFilePath();
			String signedStepInstance = DPSecurity.sign(stepInstance.toString(),passFile);
			
			headerAttributes = new HashMap<String, String>();
			String coreServices =coreSvcs.toString();
			// Keeps the text before the first "@", e.g. "pkg.Impl@1f2e" becomes "pkg.Impl". A
			// string without "@" makes indexOf return -1 and substring throw.
			coreServices = coreServices.substring(0, coreServices.indexOf("@"));
			headerAttributes.put("dpcoreservices", coreServices);
			headerAttributes.put("passfile",passFile);
			headerAttributes.put("digest",signedStepInstance);
			headerAttributes.put("encsignedinstance", stepInstanceEnc);

			headerAttributes.put("jobid",jobId);
			headerAttributes.put("stepid",stepId);
			message = new Message();
			message.setHeaderAttributes(headerAttributes);
			message.setStepInstanceIdentifier(stepInstance.toString());
			message.setRepositoryName(repositoryName);
			message.setJobId(jobId);
			String taskUriGroup = null;


			// A post task URI switches routing to the out queue and requires a "postfiletaskuri"
			// input as well. Both are IOObjects whose first value is used, and the post file URI
			// set here is later replaced by the post task URI value.
			if(null != inputMap.get("posttaskuri")){
				taskUriGroup =(String)(((IOObject)inputMap.get("posttaskuri")).getValues().get(0));
				postFileTaskUri = (String)(((IOObject)inputMap.get("postfiletaskuri")).getValues().get(0));
				message.setPostTaskUri(postFileTaskUri);
				router = dpCoreServices.getPropertyName("com.lorlevik.windchill.dpimpl.distproc.out.queuename");
			}
			message.setStringProperty("queue", router);
			// Uses the local service name read from the distproc property, not the adapter
			// instance name kept in the field.
			if(null != jmsServiceName){
			message.setStringProperty("JMS-SERVICE", jmsServiceName);
			}

			// Must come after communicationMode is assigned, since sendFile reads it.
			Map params = sendFile(inputMap, message);
			message.setParamMap(params);
			if(null != taskUriGroup){
				message.setPostTaskUri(taskUriGroup);
				// Map.class.toString() yields "interface java.util.Map" and marks a post-task
				// message; without a post task URI the resolved task URI is sent instead.
				message.setType(Map.class.toString());
			}else {
				message.setTaskUri(jndiRemoteTaskUri);
			}
			message.setTaskInputGrp(null);
			// A failure to read the user name is only printed, and the message is still posted
			// without it.
			try {
				message.setStringProperty("username", dpCoreServices.getUsername());
			} catch (DPException de) {
				de.printStackTrace();
			}
			resultObject = message.post("com.lorlevik.dpinfra.util.DPTaskProcessor", this.jmsServiceName,groupName, communicationMode);
		}
		}catch (IEException e) {
			e.printStackTrace();
			throw new DPException(e);
		} catch (DPException e) {
			e.printStackTrace();
			throw new DPException(e);
		}
		// Null on the inline path, since only the posting branch assigns resultObject.
		return resultObject;
	}
	
	/**
	 * Collects the attributes of every child node of the group into one map, where a later node's
	 * value replaces an earlier one with the same name. It defers acknowledgement when an
	 * attribute named Acknowledgement has the value "deferred". For a deferred step whose
	 * invocation succeeded, the map's text is formatted into the step outputs and saved through
	 * the core services; an empty map skips that update. Failed invocations and non-deferred steps
	 * run the inline acknowledgement task instead.
	 */
	private void executeAcknowledgement(ProcessStepInstance processStepInstance,DPCoreServices coreSvcs,
			Task task,IeGroup group, boolean taskInvocationFailed, String grpName) throws DPException {

		if(null !=group){
			Enumeration childEnum = group.getChildren();
			
			if(null!=childEnum){
			Map attrMap = new HashMap();
            boolean deferrAcknowledge = false; 
            while (childEnum.hasMoreElements()) {
            	IeNode node = (IeNode)childEnum.nextElement();
                Enumeration attEnum = node.getAtts();
                while (attEnum.hasMoreElements()) {
                    IeAtt ieatt = (IeAtt)attEnum.nextElement();
                    String attrName = ieatt.getName();
                    Object attrValue = ieatt.getContent();
                    attrMap.put(ieatt.getName(), ieatt.getContent());
                    if (attrName.equals("Acknowledgement")) {
                        if (attrValue.equals("deferred")) {
                        	deferrAcknowledge = true;
                            logger.info(" deferring the acknowledgement ");
                        }
                    }
                }
            }
			if(deferrAcknowledge && !taskInvocationFailed ){
				try{
					if(!attrMap.isEmpty()){
						Map out = DPCommon.formatOutput(processStepInstance, attrMap.toString());
						if(logger.isDebugEnabled())
							logger.debug(" executeAcknowledgement :: formatted map for defer acknowledgment "+out);
						processStepInstance.setOutputs(out);
						coreSvcs.update(processStepInstance);
					}
				} catch(PropertyVetoException ex) {
					throw new DPException(ex);
				}
			}
			else {
				logger.info("executeAcknowledgement :: Invoke inline acknowledement task");
				 //create a task and invoke the same
				DPInlineAcknowledgeTask acktask = new DPInlineAcknowledgeTask();
				acktask.acknowledge(processStepInstance.toString(), task, grpName,coreSvcs.getUsername());
			}
			}
		}
	}
	/**
	 * Builds the parameter map posted with the message. Each input must be an IOObject and is
	 * stored under its own key with its value vector. Only inputs whose type string occurs within
	 * "class java.io.File" count as files, and they also set the message type to File. Hashtable
	 * rejects null, so an input with a null key or null values throws.
	 */
	private Map sendFile(Map inputMap, Message message) throws IEException,DPException{
		Iterator keys = inputMap.keySet().iterator();
		Map paramMap = new Hashtable();
		IOObject ioObject = null;
		Object fileKey;
		logger.debug("Sending the file");
		while(keys.hasNext()) {
			ioObject = (IOObject)inputMap.get(keys.next());
			Vector values = ioObject.getValues();

			if(File.class.toString().contains(ioObject.getType().toString())){
				message.setType(File.class.toString());

				//Upload file to FTP Server
				if (communicationMode.equalsIgnoreCase("ASYNC_FTP")) {
					String ftpServerURL = dpCoreServices.getPropertyName("com.lorlevik.windchill.dpimpl.distproc.impl.ftpServer");
					String ftpUserName = dpCoreServices.getPropertyName("com.lorlevik.windchill.dpimpl.distproc.impl.ftpusername");
					String ftpPassword = dpCoreServices.getPropertyName("com.lorlevik.windchill.dpimpl.distproc.impl.ftpuserpassword");
					values = DPUploadDownloadFile.uploadFileOnFTP(processStepInstance.toString(), ioObject, ftpServerURL, ftpUserName,ftpPassword);
				}else if (communicationMode.equalsIgnoreCase("ASYNC_HTTP")) {
					int counter = 0;
					Vector uploadVal = new Vector(1);
					if(null != values && (!values.isEmpty())){

							counter = values.size();
						for (int j=0; j<counter; j++){
							String urlObj = (String)values.get(j);
							if(urlObj.toLowerCase().indexOf(HTTP.toLowerCase())==0){
								uploadVal.add(urlObj);
							}else {
								File file = new File(urlObj);
								if(file.exists())
									uploadVal.add(dpCoreServices.uploadFileToContentHolder(null,urlObj,processStepInstance));
							}
						}
					}
					values = uploadVal;
				}
				else{
					// Other modes hand the file to DPUploadDownloadFile along with the message and
					// keep the values unchanged.
					DPUploadDownloadFile.sendFile(ioObject, message,dpCoreServices,communicationMode);
				}
			}
			fileKey = ioObject.getKey();
			paramMap.put(fileKey, values);
		}
		if(logger.isDebugEnabled()){
			logger.debug("The input map after sending the file "+paramMap);
		}
		return paramMap;
	}

	/**
	 * Compares case-insensitively; if reading the adapter name throws DPException, the step is
	 * treated as not inline.
	 */
	private Boolean isAdapterInline(String repositoryName) {
		try {	
			/// if the jms service name of current adapter is equal to the repository name
			/// current adapter is also serving as the host
		if(repositoryName.equalsIgnoreCase(dpCoreServices.getAdapterInstanceName()))
			return true;
		} catch (DPException e) {
			e.printStackTrace();
		}
		return false;
	}
}
