package com.lorlevik.dpinfra.controller.task;

import com.infoengine.object.factory.Group;
import com.lorlevik.dpinfra.controller.commands.DPExecCommand;
import com.lorlevik.dpinfra.controller.communicationMode.DPSyncMode;
import com.lorlevik.dpinfra.controller.core.DPCoreServices;
import com.lorlevik.dpinfra.controller.core.DPTaskDelegate;
import com.lorlevik.dpinfra.core.DPJob;
import com.lorlevik.dpinfra.core.ProcessStepInstance;
import com.lorlevik.dpinfra.log.DPLogger;
import com.lorlevik.dpinfra.log.GatewayLogger;
import com.lorlevik.dpinfra.mapping.IOObject;
import com.lorlevik.dpinfra.util.DPCache;
import com.lorlevik.dpinfra.util.DPCommon;
import com.lorlevik.dpinfra.util.DPException;
import com.lorlevik.dpinfra.util.LocaleUtilities;
import com.lorlevik.dpinfra.util.utilResource;

import java.beans.PropertyVetoException;
import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import wt.log4j.LogR;

/**
 * Runs the command, waits for its Group result, and handles the response in the same call,
 * including starting successors.
 */
public class DPSyncTaskDelegate implements DPTaskDelegate {

	private DPAcknowledgeTask acknowledgeTask;

	// Initialise Logger
	private static final Logger logger = LogR.getLogger(DPSyncTaskDelegate.class.getName());

	@Override
	public void invokeTask(ProcessStepInstance processStepInstance, DPCoreServices coreServices,
			Map taskParameters) throws DPException {
		DPExecCommand command = null;
		Group group = null;
		DPSyncMode syncMode = new DPSyncMode();

		/**
		 * Update the step status
		 */
		processStepInstance.setStepStatus(DPCommon.Status.Running.name());
		coreServices.update(processStepInstance);
		
		/**
		 * Set the running job status if its not a cancelled job
		 */
		DPJob job = processStepInstance.getJob();
		if(!DPCommon.Status.Cancelled.name().equalsIgnoreCase(job.getJobStatus())) {
			job.setJobStatus(DPCommon.Status.Running.name());
			coreServices.update(job);
		}

		command = new DPExecCommand(syncMode);
		//Get the InfoEngine group after execution of the task
		group = (Group)command.execute(processStepInstance, "payload", coreServices, taskParameters);
		// The result is handled immediately, so acknowledgement and successor start happen before
		// invokeTask returns.
		this.taskResponse(processStepInstance, coreServices, group);
	}

	public void invokeNextTask(ProcessStepInstance processStepInstance) throws DPException {
		processStepInstance.executeTask("start");
	}

	@Override
	public void taskResponse(ProcessStepInstance processStepInstance, DPCoreServices coreServices, Group taskOutputObject)
			throws DPException {

		// Only the first cached element is used, and notifyOn runs only when it is non-blank.
		String drainResponse = (String) DPCache.getFirstCachedElement();
		// notify on the cached drain response
		if (null != drainResponse && !drainResponse.trim().isEmpty()) {
			coreServices.notifyOn(drainResponse);
		}
		if (logger.isDebugEnabled()) {
			// The whole output tree is printed only when debug logging is on.
			taskOutputObject.printTree();
		}
		// pass the group to Mapping api
		Map outputs = DPCommon.formatOutput(processStepInstance, taskOutputObject);

		if (logger.isDebugEnabled()) {
			Iterator iterator = outputs.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				IOObject object = (IOObject) entry.getValue();
				logger.debug(entry.getKey() + " --type = " + object.getType() + " --value ="
						+ object.getValues());
			}
		}
		// Upload or Update file on infoengine
		DPCommon dpCommon = new DPCommon();
		// Files are processed before outputs are stored and before the step is acknowledged.
		dpCommon.updateAndUploadFile(processStepInstance, coreServices, outputs);
		
		logger.debug("Store the outputs associated with the task");
		try {
			// Fetch the previously merged outputs from the configured output
			// parameters and add the outputs of the current task to the existing
			// outputs
			Map oldOutputs = processStepInstance.getOutputs();
			if (oldOutputs != null) {
				// Values from this task overwrite earlier outputs that have the same key.
				oldOutputs.putAll(outputs);
			} else {
				oldOutputs = outputs;
			}
			processStepInstance.setOutputs(oldOutputs);
			// Store the outputs associated with the task
			processStepInstance = (ProcessStepInstance) coreServices.update(processStepInstance);

		} catch (PropertyVetoException vetoException) {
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
			//Cleanup the flat file associated with InfoEngine task and
			// close the external file stream
			GatewayLogger.cleanupAndClose(defaultTaskLogger);
		}
		logger.debug("Acknoledge the task status in the process step & job");
		acknowledgeTask = new DPAcknowledgeTask(processStepInstance, coreServices);
		// Acknowledgement sees only this task's outputs, not the merged map.
		List successive = acknowledgeTask.acknowledge(outputs);

		if (logger.isDebugEnabled()) {
			logger.debug("Successor Steps: " + successive);
		}
		// Execute next tasks (if any) in the process path
		logger.debug("Execute successors");
		if (successive != null) {
			logger.debug("Execute successors");
			for (int i = 0; i < successive.size(); i++) {
				this.invokeNextTask((ProcessStepInstance) successive.get(i));
			}
		}
	}

	/**
	 * Not used for synchronous tasks.
	 * 
	 * @param instance
	 *            The process step instance id
	 * @param serviceName
	 *            Name of the service
	 * @param outputString
	 *            The String containing the inline output parameters of the IE
	 *            task
	 * @exception DPException
	 *                if the invocation of the step fails
	 */
	@Override
	public void taskResponse(String instance, String serviceName, String outputString) throws DPException {
	}

	/**
	 * Responses addressed by instance id are not handled by the synchronous delegate.
	 */
	@Override
	public void taskResponse(String instance, String services, Group taskOutputObject) throws DPException {
	}
}
