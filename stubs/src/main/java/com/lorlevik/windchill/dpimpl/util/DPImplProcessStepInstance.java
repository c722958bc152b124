// Stand-in for the host's persisted objects (not part of dpinfra): the run of a step in a job.
package com.lorlevik.windchill.dpimpl.util;

import com.lorlevik.dpinfra.controller.core.DPTaskDelegate;
import com.lorlevik.dpinfra.controller.task.DPAsyncTaskDelegate;
import com.lorlevik.dpinfra.controller.task.DPSyncTaskDelegate;
import com.lorlevik.dpinfra.core.DPJob;
import com.lorlevik.dpinfra.core.ProcessStep;
import com.lorlevik.dpinfra.core.ProcessStepInstance;
import com.lorlevik.dpinfra.util.DPCommon;
import com.lorlevik.dpinfra.util.DPException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DPImplProcessStepInstance extends DPImplIdentified implements ProcessStepInstance {

	private final DPJob job;

	private final ProcessStep processStep;

	private String stepStatus = DPCommon.Status.Pending.name();

	private Map outputs;

	private final List<String> executedTasks = new ArrayList<String>();

	public DPImplProcessStepInstance(DPJob job, ProcessStep processStep) {
		this.job = job;
		this.processStep = processStep;
	}

	@Override
	public String getStepStatus() {
		return stepStatus;
	}

	@Override
	public void setStepStatus(String stepStatus) {
		this.stepStatus = stepStatus;
	}

	/**
	 * "start" runs the step with its inputs, asynchronously when its communication mode contains
	 * "ASYNC" (any case), else synchronously; any other task name is recorded.
	 */
	@Override
	public void executeTask(String iETaskName) throws DPException {
		if (!START.equals(iETaskName)) {
			executedTasks.add(iETaskName);
			return;
		}
		DPImplServices services = new DPImplServices();
		DPTaskDelegate delegate = services.getCommunicationMode(processStep).toUpperCase().contains("ASYNC")
				? new DPAsyncTaskDelegate() : new DPSyncTaskDelegate();
		delegate.invokeTask(this, services, processStep.getInputs());
	}

	public List<String> getExecutedTasks() {
		return executedTasks;
	}

	@Override
	public DPJob getJob() {
		return job;
	}

	@Override
	public ProcessStep getProcessStep() {
		return processStep;
	}

	@Override
	public Map getOutputs() {
		return outputs;
	}

	@Override
	public void setOutputs(Map outputs) {
		this.outputs = outputs;
	}
}
