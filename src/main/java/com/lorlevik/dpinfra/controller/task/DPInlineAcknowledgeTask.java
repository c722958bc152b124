package com.lorlevik.dpinfra.controller.task;

import com.infoengine.SAK.Task;
import com.lorlevik.dpinfra.util.DPException;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import wt.log4j.LogR;

/**
 * Acknowledges inline tasks by invoking the acknowledge Info*Engine task.
 */
public class DPInlineAcknowledgeTask {

	//Acknowledge task
	private static final String ACK_TASK_URI = "/com/lorlevik/windchill/dpimpl/ack.xml";

	//Acknowledge Task Parameters
	private static final String ACK_TASK_PARAM_PSI = "PROCESSINSTANCE";
	/**
	 * Parameter names the ack.xml task expects; PROCESSINSTANCE carries the id and GROUP_IN
	 * carries the raw output.
	 */
	private static final String ACK_TASK_PARAM_GRP = "GROUP_IN";

	// Initialise Logger
	private static Logger logger = LogR.getLogger(DPInlineAcknowledgeTask.class.getName());

	/**
	 * Invoke the provided acknowledge task. Observe : VDB is going to be the
	 * same as Originating task.
	 * 
	 * @param processInstanceId
	 *            This id is used for later acknowledgement to other IE/inline
	 *            task
	 * @param task
	 *            The FromIE sdk Task Object
	 * @param taskOutput
	 *            The return value from the commnd line scenario
	 * @param username
	 *            The Windchill username
	 * @throws DPException
	 */
	public void acknowledge(String processInstanceId, Task task, String taskOutput, String username) throws DPException {
		if (logger.isDebugEnabled()) {
			logger.debug("acknowledge:: of " + processInstanceId + " inline task " + task.getTaskType() + " "
					+ ACK_TASK_PARAM_GRP + " " + taskOutput);
		}
		// A new Task is built for every acknowledgement.
		Task ackTask = new Task(ACK_TASK_URI);
		ackTask.setVDB(task.getVDB()); //Important Open call
		ackTask.addParam(ACK_TASK_PARAM_PSI, processInstanceId);
		ackTask.addParam(ACK_TASK_PARAM_GRP, taskOutput);

		// Run the acknowledge task as the given user when one is provided
		if (username != null) {
			// With a null username the Task keeps its own user setting.
			ackTask.setUsername(username);
		}
		//invoke ack task
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("invoking " + ACK_TASK_URI);
			}
			ackTask.invoke();
		} catch (Exception e) {
			// Any failure from invoke, checked or unchecked, is wrapped in DPException.
			throw new DPException(e);
		}
	}

	/**
	 * Invoke the provided acknowledge task. Observe : VDB is going to be the
	 * same as Originating task.
	 * 
	 * @param processInstanceId
	 *            This id is used for later acknowledgement to other IE/inline
	 *            task
	 * @param task
	 *            The FromIE sdk Task Object
	 * @param taskOutput
	 *            The return value from the commnd line scenario
	 * @throws DPException
	 */
	public void acknowledge(String processInstanceId, Task task, String taskOutput) throws DPException {
		// Same as the four-argument form without setting a username.
		acknowledge(processInstanceId, task, taskOutput, null);
	}

	/**
	 * Acknowledge the task output directly through the asynchronous task
	 * delegate.
	 * 
	 * @param processInstanceId
	 *            This id is used for later acknowledgement to other IE/inline
	 *            task
	 * @param taskOutput
	 *            The return value from the commnd line scenario
	 * @throws DPException
	 */
	public void deferredAcknowledge(String processInstanceId, String taskOutput) throws DPException {
		// Null or blank output is dropped silently, and no acknowledgement is made.
		if (taskOutput != null && !"".equals(taskOutput.trim())) {
			Map outputs = new HashMap();
			// The map is sent as its toString form, such as "{SUCCESS=...,
			// communicationmode=ASYNC}", with no fixed key order. "ASYNC" is not "ASYNC_FTP", so
			// no file upload is triggered.
			outputs.put("SUCCESS", taskOutput);
			outputs.put("communicationmode", "ASYNC");

			DPAsyncTaskDelegate t = new DPAsyncTaskDelegate();
			t.taskResponse(processInstanceId, "com.lorlevik.windchill.dpimpl.util.DPImplServices", outputs.toString());
		}
	}
}
