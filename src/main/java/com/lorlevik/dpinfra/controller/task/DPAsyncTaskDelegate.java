package com.lorlevik.dpinfra.controller.task;

import com.infoengine.object.factory.Group;
import com.lorlevik.dpinfra.controller.commands.DPExecCommand;
import com.lorlevik.dpinfra.controller.communicationMode.DPAsyncMode;
import com.lorlevik.dpinfra.controller.core.DPCoreServices;
import com.lorlevik.dpinfra.controller.core.DPTaskDelegate;
import com.lorlevik.dpinfra.core.DPJob;
import com.lorlevik.dpinfra.core.ProcessStepInstance;
import com.lorlevik.dpinfra.log.DPLogger;
import com.lorlevik.dpinfra.log.GatewayLogger;
import com.lorlevik.dpinfra.mapping.IOObject;
import com.lorlevik.dpinfra.util.DPCommon;
import com.lorlevik.dpinfra.util.DPException;
import com.lorlevik.dpinfra.util.DPUploadDownloadFile;
import com.lorlevik.dpinfra.util.LocaleUtilities;
import com.lorlevik.dpinfra.util.utilResource;

import java.beans.PropertyVetoException;
import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;

import wt.log4j.LogR;

/**
 * invokeTask only launches the command; results arrive later through the taskResponse overloads,
 * which store outputs, acknowledge the step and start its successors.
 */
public class DPAsyncTaskDelegate implements DPTaskDelegate {

	private DPAcknowledgeTask acknowledgeTask;
	
	// Initialise Logger
  	private static Logger logger = LogR.getLogger(DPAsyncTaskDelegate.class.getName());
  	
	@Override
	public void invokeTask(ProcessStepInstance processStepInstance, DPCoreServices coreServices, Map taskParameters) throws DPException {
		DPExecCommand command = null;
		DPAsyncMode asyncMode = new DPAsyncMode();

		 /**
		  * Update the step status
		  */
		 processStepInstance.setStepStatus(DPCommon.Status.Running.name());
		 // The step is marked Running and saved before the job is touched.
		 coreServices.update(processStepInstance);
		
		/**
		 * Set the running job status if its not a cancelled job
		 */
		DPJob job = processStepInstance.getJob();
		// A cancelled job keeps its status, but the step is still launched.
		if(!DPCommon.Status.Cancelled.name().equalsIgnoreCase(job.getJobStatus())) {
			job.setJobStatus(DPCommon.Status.Running.name());
			coreServices.update(job);
		}
	 
		command = new DPExecCommand(asyncMode);
		
		// Nothing is awaited here; completion is reported later through taskResponse.
		command.execute(processStepInstance, "payload", coreServices, taskParameters);
	}

	public void invokeNextTask(ProcessStepInstance processStepInstance) throws DPException {
		// Successors are always started with the "start" mode.
		processStepInstance.executeTask("start");
	}

	@Override
	public void taskResponse(String instance, String services, Group taskOutputObject) throws DPException {
		
		if (logger.isDebugEnabled()) {
			logger.debug("taskResponse step " + instance + " Core service " + services + " group "+ taskOutputObject);
		}
		
		// services names the core services class, and a fresh instance is created by reflection on
		// every response.
		DPCoreServices coreServices = (DPCoreServices)getTargetClass(services);
		ProcessStepInstance processStepInstance = (ProcessStepInstance) coreServices.createObject(instance);
		Map outputs = DPCommon.formatOutput(processStepInstance, taskOutputObject);
		
		// The outputs must contain "communicationmode" with at least one value.
		IOObject communicationMode = (IOObject)outputs.get("communicationmode");
		Vector values = communicationMode.getValues();
		String mode = (String)values.get(0);
		// Files are uploaded before outputs are merged and acknowledged. uploadFiles checks the
		// mode again using coreServices.getCommunicationMode.
		boolean isFTPMode = mode.equalsIgnoreCase("ASYNC_FTP");
		if(isFTPMode) {
			uploadFiles(processStepInstance, coreServices, outputs);
		}
		try {
 			// Fetch the previously merged outputs from the configured output parameters and add the 
 			//ack.xml task outputs to the existing outputs 
			Map oldOutputs = processStepInstance.getOutputs();
			
			if(oldOutputs != null){
				// Values from this response overwrite earlier outputs that have the same key.
				oldOutputs.putAll(outputs);
			}else{
				oldOutputs = outputs;
			}
			processStepInstance.setOutputs(oldOutputs);
			
			//Store the outputs associated with the task 
			processStepInstance = (ProcessStepInstance) coreServices.update(processStepInstance);
		} catch(PropertyVetoException vetoException) {
			throw new DPException(vetoException);
		}
		DPLogger defaultTaskLogger = GatewayLogger.getLogger(processStepInstance);

		File defaultTaskLoggerFile = new File(defaultTaskLogger.getLogFile());

		try {
			// An empty log file is not uploaded, but the finally block still cleans it up and
			// closes it.
			if (defaultTaskLoggerFile.length() > 0) {

				// Updating the logger file with current date and information about the step
				defaultTaskLogger.info(LocaleUtilities.localize(utilResource.class.getName(), utilResource.TASK_COMPLETED,
				        new Object[] { processStepInstance.getProcessStep().getName(), new Date().toString()}));
				GatewayLogger.uploadDefaultLogger(coreServices, processStepInstance, defaultTaskLogger);
			}
		} finally {
			//Cleanup the flat file associated with InfoEngine task and close the external file stream
			GatewayLogger.cleanupAndClose(defaultTaskLogger);
		}

		//acknowledge the completion of the task and get the list of steps that needs to be executed next
		acknowledgeTask = new DPAcknowledgeTask(processStepInstance, coreServices);
		// Acknowledgement sees only this response's outputs, not the merged map.
		List successive = acknowledgeTask.acknowledge(outputs);

		//Execute next tasks (if any) in the process path
		if(successive != null) {
			// Successors are started in list order, one after another on the calling thread.
			for(int i = 0; i < successive.size(); i++) {
				this.invokeNextTask((ProcessStepInstance)successive.get(i));
			}
		}
	}
	
	/**
	 * Asynchronous invocation of task response for the inline attachment
	 * 
	 * @param instance The process step instance id for processing
	 * @param services Name of the service class
	 * @param outputs The String containing the inline output parameters of the IE task
	 * @return void
	 * @exception DPException if the invocation of the step fails
	 */
	@Override
	public void taskResponse(String instance, String services, String outputs) throws DPException {
		
		DPCoreServices coreServices = (DPCoreServices) getTargetClass(services);
		ProcessStepInstance step = (ProcessStepInstance)coreServices.createObject(instance);
		// The inline string is parsed by formatOutput into the same IOObject map that the Group
		// variant produces.
		Map outputMap = DPCommon.formatOutput(step, outputs);
		IOObject communicationMode = (IOObject)outputMap.get("communicationmode");
		Vector values = communicationMode.getValues();
		String mode = (String)values.get(0);
		boolean isFTPMode = mode.equalsIgnoreCase("ASYNC_FTP");
		if(isFTPMode) {
		uploadFiles(step, coreServices, outputMap);
		}
		try {
			// Fetch the previously merged outputs from the configured output parameters and add the 
			//ack.xml task outputs to the existing outputs 
			Map oldOutputs = step.getOutputs();
			if(oldOutputs != null){
				oldOutputs.putAll(outputMap);
			}else{
				oldOutputs = outputMap;
			}
			step.setOutputs(oldOutputs);
			//Store the outputs associated with the task 
			step = (ProcessStepInstance) coreServices.update(step);
		} catch(PropertyVetoException vetoException) {
			throw new DPException(vetoException);
		}
		
		// For Inline use the ack output and do not access the flat file
		
		//acknowledge the completion of the task and get the list of steps that needs to be executed next
		acknowledgeTask = new DPAcknowledgeTask(step, coreServices);
		List successive = acknowledgeTask.acknowledge(outputMap);

		//Execute next tasks (if any) in the process path
		if(successive != null) {
			for(int i = 0; i < successive.size(); i++) {
				this.invokeNextTask((ProcessStepInstance)successive.get(i));
			}
		}
	}
	
	/**
	 * Anything from the first ':' onward is dropped, so "a.b.Services:x" loads "a.b.Services". The
	 * class needs an accessible no-argument constructor.
	 */
	private Object getTargetClass(String className) throws DPException {
		Object targetObject = null;
		try{
			// Strip the suffix after ':' from the 'services' parameter
			if(className.contains(":")){
				className = className.substring(0, className.indexOf(":"));
			}
			Class targetClass = Class.forName(className);
			targetObject = targetClass.newInstance();
		} catch(ClassNotFoundException cnfe) {
			throw new DPException(cnfe);
		} catch(InstantiationException ie) {
			throw new DPException(ie);
		} catch(IllegalAccessException iae) {
			throw new DPException(iae);
		}

		return targetObject;
	}
	
	/**
	 * Upload files from the InfoEngine output group to the respective DP Jobs
	 * 
	 * @param processStepInstance
	 *            The parent step for processing
	 * @param coreServices
	 *            The Core Services
	 * @param location
	 *            The staging area location
	 * @return void
	 * @throws DPException
	 *             if the upload of the files to the database fails
	 */
	private void uploadFile(DPCoreServices coreServices, ProcessStepInstance processStepInstance, Group location) throws DPException {		
		// Download the file from the staged location and upload to the Windchill system
		String stagingLocation = coreServices.downloadFileToStagingArea(location);
		coreServices.uploadFileFromStagingAreaToContentHolder(stagingLocation, processStepInstance);
	}
	
	/**
	 * Upload files from the InfoEngine output group to the respective DP Jobs
	 * 
	 * @param processStepInstance
	 *            The parent step for processing
	 * @param coreServices
	 *            The Core Services
	 * @param outputs
	 *            The task outputs
	 * @return void
	 * @throws DPException
	 *             if the upload of the files to the database fails
	 */
	private void uploadFiles(ProcessStepInstance processStepInstance, DPCoreServices coreServices, Map outputs) throws DPException {		
		// Download the file from the staged location and upload to the Windchill
		// system
		boolean isFTPMode = false;
		// The mode comes from the core services, not from the outputs. Modes other than ASYNC_FTP
		// and ASYNC_HTTP upload nothing.
		String communicationMode = coreServices.getCommunicationMode(processStepInstance);
		isFTPMode = communicationMode.equalsIgnoreCase("ASYNC_FTP");

		if(isFTPMode) {
			// After the FTP download, each value of every output whose type name contains "File"
			// is uploaded from temp.
			DPUploadDownloadFile.downloadFileFromFTP(processStepInstance, coreServices, outputs, coreServices.getPropertyName("com.lorlevik.windchill.dpimpl.distproc.impl.ftpServer"),
					coreServices.getPropertyName("com.lorlevik.windchill.dpimpl.distproc.impl.ftpusername"),
					coreServices.getPropertyName("com.lorlevik.windchill.dpimpl.distproc.impl.ftpuserpassword"));
			Set<String> outputKeySet = outputs.keySet();
			
			for(String outputKey : outputKeySet) {
				IOObject ioObject = (IOObject)outputs.get(outputKey);
				// This is a substring match on the type's string form, so any type whose name
				// contains "File" qualifies.
				if(ioObject.getType().toString().contains("File")) {
					Vector valuesVector = ioObject.getValues();
					for(int i = 0; i < valuesVector.size(); i++) {
						String filePath = (String)valuesVector.get(i);
						coreServices.uploadFileToContentHolderFromTemp(null, filePath, processStepInstance);
					}
				}
			}
		}
		// Upload file in Base64 format for http case
		else if(communicationMode.equalsIgnoreCase("ASYNC_HTTP")){
			DPCommon.uploadFile(processStepInstance, coreServices, outputs);
		}
	}

	/**
	 * Responses delivered as an instance and services object are ignored by this delegate.
	 */
	@Override
	public void taskResponse(ProcessStepInstance processStepInstance, DPCoreServices coreServices, Group taskOutputObject)
			throws DPException {
	}
}
