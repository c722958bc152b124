package com.lorlevik.dpinfra.job;

import com.lorlevik.dpinfra.core.DPJob;
import com.lorlevik.dpinfra.core.ProcessStep;
import com.lorlevik.dpinfra.core.ProcessStepInstance;
import com.lorlevik.dpinfra.util.DPException;

/**
 * DPServices is an non-remote interface to provide services as POJO. This
 * interface will be provided to the the clients such as DP Step Deamons and DP
 * CAPs to wrap Windchill services.
 * 
 * Implementing classes for this interface needs to take care of controlling
 * transaction and to check whether the user has sufficient privilege to perform
 * the required operation.
 * 
 * 
 */
public interface DPServices {

	/**
	 * Builds an object from its string identity.
	 */
	public abstract Object createObject(String identity) throws DPException;

	/**
	 * Update an existing object.
	 * 
	 * @param object
	 * @throws DPException
	 */
	public abstract Object update(Object object) throws DPException;

	/**
	 * create a new object.
	 * 
	 * @throws DPException
	 */
	public abstract Object persistObject(Object parent, Object child) throws DPException;

	/**
	 * This method is to fetch the adapter instance name.
	 * 
	 * @throws DPException
	 */
	public abstract String getAdapterInstanceName() throws DPException;

	/**
	 * Resolves the process step definition behind a step instance.
	 */
	public abstract ProcessStep getProcessStep(ProcessStepInstance stepInstance) throws DPException;

	/**
	 * Reports whether the predecessors of the step have reached the required status for this job.
	 */
	public abstract boolean verifyAllPredecessorsStatus(DPJob job, ProcessStep step) throws DPException;

	/**
	 * Tells DPInvokeFirstStep.process which step is started as running; the other steps are set to
	 * pending.
	 */
	public abstract boolean isFirstJob(ProcessStep step) throws DPException;

	/**
	 * Reports whether the step is the final step of its master process.
	 */
	public abstract boolean isLastJob(ProcessStep step) throws DPException;

	/**
	 * Looks up the step instance of the given step within the job.
	 */
	public abstract ProcessStepInstance getProcessStepInstance(DPJob job, ProcessStep step) throws DPException;
}
