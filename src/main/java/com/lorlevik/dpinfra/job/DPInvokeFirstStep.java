package com.lorlevik.dpinfra.job;

import com.infoengine.log.LogWriter;
import com.lorlevik.dpinfra.core.DPJob;
import com.lorlevik.dpinfra.core.ProcessStep;
import com.lorlevik.dpinfra.core.ProcessStepInstance;
import com.lorlevik.dpinfra.util.DPCommon;
import com.lorlevik.dpinfra.util.DPException;

/**
 * This class is to be used by DP Adapter to kickstart the master process by
 * executing first step of the master process. Sub classes of this class may
 * override the process and postToMOM methods.
 *
 */
public class DPInvokeFirstStep {

	/*
	 * Resource for localized error messages
	 */
	private final static String RESOURCE = jobResource.class.getName();

	/*
	 * Logger
	 */
	private LogWriter logWriter;

	/*
	 * An object of type ProcessStepInstance representing the first step of
	 * master process
	 */
	private ProcessStepInstance processStepInstance = null;

	/*
	 * An object of type ProcessStep representing the first step of the master
	 * process
	 */
	private ProcessStep firstProcessStep = null;

	/*
	 * An object of DPServices
	 */
	private DPServices services = null;

	/*
	 * An object of type DPJob
	 */
	private DPJob job = null;

	/**
	 * This method is to set up the logger, to set up common services to access
	 * Windchill methods and to set up value for job field.
	 * 
	 * @param job
	 *            An object of type DPJob
	 * @param services
	 *            An object of type DPServices
	 */
	public void init(DPJob job, DPServices services) {

		// The writer is assigned before the try block so the catch below and invokeStep can always
		// log through it; init must run before invokeStep.
		logWriter = LogWriter.log;
		try {

			this.services = services;
			this.job = job;
		} catch (Exception e) {
			logWriter.println("error", e);
		}

	}

	/**
	 * This method is to invoke master process's first process step.
	 * 
	 * @throws DPException
	 */
	public void invokeStep() throws DPException {

		// process runs before postToMOM so the first step instance and first step are already
		// recorded when a subclass posts them.
		try {
			process();
			postToMOM();
		} catch (DPException e) {

			logWriter.println("error", e);
			// The original exception is logged here and the rethrown DPException carries an empty
			// message, so callers see only that the invocation failed.
			throw new DPException("");
		}
	}

	/**
	 * This method marks the job and the first process step as running and all
	 * other process steps as pending. It may be overridden by the sub class.
	 * 
	 * @throws DPException
	 */
	public void process() throws DPException {
		ProcessStepInstance stepInstance = null;

		// The job is marked running and saved before any step instance is touched.
		job.setJobStatus(DPCommon.Status.Running.name());
		services.update(job);
		// Set step status of all the process steps in the master process.
		for (ProcessStep processStep : job.getMasterProcess().getProcessSteps()) {
			// Get the process step instance. or Persist a new process step
			// instance based on if its
			// already created or not
			stepInstance = (ProcessStepInstance) services.persistObject(job, processStep);

			// Every step of the master process gets an instance; a step that isFirstJob accepts
			// becomes running and all others pending.
			if (services.isFirstJob(processStep)) {
				stepInstance.setStepStatus(DPCommon.Status.Running.name());
				services.update(stepInstance);

				// If several steps are reported as first, the last one in iteration order is kept;
				// if none is, both fields stay null.
				this.processStepInstance = stepInstance;
				this.firstProcessStep = processStep;

			} else {
				// Set the status to pending, if it is not the first step.
				stepInstance.setStepStatus(DPCommon.Status.Pending.name());
				services.update(stepInstance);
			}
		}

	}

	/**
	 * This method is to be overridden by the sub class to post to the MOM.
	 * It does nothing by default.
	 * 
	 * @throws DPException
	 */
	public void postToMOM() throws DPException {
	}

	/**
	 * This method is to return object of type ProcessStepInstance.
	 * 
	 * @return object of type ProcessStepInstance
	 */
	public ProcessStepInstance getProcessStepInstance() {
		return processStepInstance;
	}

	/**
	 * This method is to return first process step of the master process.
	 * 
	 * @return object of type ProcessStep
	 */
	public ProcessStep getFirstProcessStep() {
		return firstProcessStep;
	}

	/**
	 * This method is to return object of type DPServices.
	 * 
	 * @return object of type DPServices
	 */
	public DPServices getServices() {
		return services;
	}

	/**
	 * This method is to set ProcessStepInstance value.
	 * 
	 * @param processStepInstance
	 */
	public void setProcessStepInstance(ProcessStepInstance processStepInstance) {
		this.processStepInstance = processStepInstance;
	}

	/**
	 * This method is to set ProcessStep value.
	 * 
	 * @param firstProcessStep
	 */
	public void setFirstProcessStep(ProcessStep firstProcessStep) {
		this.firstProcessStep = firstProcessStep;
	}

	/**
	 * This method is to return value associated with job field.
	 * 
	 * @return object of type DPJob
	 */
	public DPJob getJob() {
		return job;
	}

}
