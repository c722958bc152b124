package com.lorlevik.dpinfra.controller.task;

import com.lorlevik.dpinfra.controller.core.DPCoreServices;
import com.lorlevik.dpinfra.core.DPJob;
import com.lorlevik.dpinfra.core.ProcessStep;
import com.lorlevik.dpinfra.core.ProcessStepInstance;
import com.lorlevik.dpinfra.mapping.IOObject;
import com.lorlevik.dpinfra.util.DPCommon;
import com.lorlevik.dpinfra.util.DPException;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import wt.log4j.LogR;

/**
 * The purpose of this class is to mark the step(s) status i.e complete after
 * step execution has been over. Further it finds successor(s), checks if all the
 * predecessors for the successor task are complete and if yes then returns the
 * successor to the caller for next execution.
 */
public class DPAcknowledgeTask {

	/**
	 * The step being acknowledged; every status change made here is saved through coreServices.
	 */
	private final ProcessStepInstance stepInstance;
	private final DPCoreServices coreServices;

	// Initialise Logger
	private static Logger logger = LogR.getLogger(DPAcknowledgeTask.class.getName());

	/**
	 * Acknowledge the current step
	 * 
	 * @param instance
	 *            execution instance for the current step
	 * @param coreServices
	 *            services delegate for core services
	 */
	public DPAcknowledgeTask(ProcessStepInstance instance, DPCoreServices coreServices) {
		this.stepInstance = instance;
		this.coreServices = coreServices;
	}

	/**
	 * Returns the successor(s) for the successful step to be executed after the
	 * current step
	 * 
	 * @param outputs
	 *            output data
	 * @return List of next instance of task giving next execution step
	 * @throws DPException
	 *             error during processing
	 */
	public List<ProcessStepInstance> acknowledge(Map outputs) throws DPException {

		if (logger.isDebugEnabled()) {
			logger.debug(" acknowledge parameters " + outputs);
		}

		String jobStatus = null;
		DPJob job = stepInstance.getJob();
		if (logger.isDebugEnabled()) {
			logger.debug(" acknowledging job " + job.getName());
		}
		String stepStatus = null;
		// Passed to stepInstance.executeTask at the end; it stays "success" unless the step
		// reports a failure or the application status map supplies another mode.
		String executionMode = "success"; // dont change this value
		boolean isFailureStep = false;
		boolean executeSuccessorSteps = true;
		ProcessStep step = stepInstance.getProcessStep();

		// outputs must hold a "SUCCESS" IOObject with at least one value; the first value is the
		// step's result word.
		IOObject response = (IOObject) outputs.get("SUCCESS");
		String success = (String) response.getValues().get(0);

		// Running is only a default; each branch below overwrites it.
		stepStatus = DPCommon.Status.Running.name();

		// Matching is case-insensitive. A null result skips both known branches and is resolved by
		// the application-specific status map.
		if (null != success && success.equalsIgnoreCase("success")) {
			stepStatus = DPCommon.Status.Completed.name();
			logger.debug(" step status completed");

		} else if (null != success && (success.equalsIgnoreCase("FAILURE")
				|| success.equalsIgnoreCase("failedconflicts") || success.equalsIgnoreCase("fail"))) {
			stepStatus = DPCommon.Status.Failed.name();
			executionMode = "failed";
			// With "failedconflicts" the step is Failed and the job is Completed_with_conflicts.
			// No successors are computed, and isFailureStep stays false.
			if (success.equalsIgnoreCase("failedconflicts")) {
				logger.debug(" step status Completed with conflicts dont executed successor steps");
				executeSuccessorSteps = false;
				jobStatus = DPCommon.Status.Completed_with_conflicts.name();
			} else {
				jobStatus = DPCommon.Status.Failed.name();
				// This flag routes successor lookup to the configured failure step instead of the
				// normal successors.
				isFailureStep = true;
				// set the job status to failed
				logger.debug(" step status failed ");
			}

		} else {

			// if the status is not success or failed then check for
			// application specific status

			Map applicationStatusMap = coreServices.getAppSpecificStatusMap(stepInstance, success);
			if (logger.isDebugEnabled()) {
				logger.debug(" step completed with application specification specific status " + applicationStatusMap);
			}
			// The map must supply stepStatus, jobStatus and executionMode. executionMode must be
			// non-null because it is compared next. A null jobStatus leaves the job unchanged.
			stepStatus = (String) applicationStatusMap.get("stepStatus");
			jobStatus = (String) applicationStatusMap.get("jobStatus");
			executionMode = (String) applicationStatusMap.get("executionMode");
			if (executionMode.equalsIgnoreCase("FAILED"))
				isFailureStep = true;

		}

		/****** If job is already cancelled ******/
		if (job.getJobStatus().equalsIgnoreCase(DPCommon.Status.Cancelled.name())) {
			logger.debug(" Job cancelled ");
			// A cancelled job keeps its status whatever the step reported. The step becomes
			// Cancelled unless it is itself the failed step, which keeps its computed status.
			jobStatus = null; // Dont update the status
			if (!coreServices.isFailedStep(step)) {
				stepStatus = DPCommon.Status.Cancelled.name();
				logger.debug(" Marking step status as Cancelled if its not a FailedStep");
			}
		}

		// Update Job status. if failed then reflect it on job. If job status
		// is passed as null then no update this operation.
		if (jobStatus != null) {

			job.setJobStatus(jobStatus);
			// The job is replaced by the saved copy so that successor and final-status logic read
			// the stored state.
			job = (DPJob) coreServices.update(job);
		}

		// Update task status
		stepInstance.setStepStatus(stepStatus);
		// The step status is saved before executeTask runs with the resolved mode.
		coreServices.update(stepInstance);

		// Execute the step's task with the resolved execution mode
		stepInstance.executeTask(executionMode);

		// Stays null when successors are suppressed (failedconflicts); callers treat null as
		// nothing to run.
		List<ProcessStepInstance> successorSteps = null;
		if (executeSuccessorSteps) {

			// Get successor(s) steps
			successorSteps = this.getSuccessorSteps(job, step, isFailureStep);
		}

		return successorSteps;
	}

	/**
	 * Returns the successor(s) for the successful step execution to be executed
	 * after the current step if all the predecessor(s) task have been completed
	 * successfully.
	 * 
	 * @param job
	 *            distributed process job
	 * @param step
	 *            distributed process step
	 * @param isFailureStep
	 *            true if failed step
	 * @return List of next instance of task giving next execution step
	 * @throws DPException
	 *             error during processing
	 */
	private List<ProcessStepInstance> getSuccessorSteps(DPJob job, ProcessStep step, boolean isFailureStep)
			throws DPException {

		if (logger.isDebugEnabled()) {
			logger.debug(" fetch getSuccessorSteps of step  " + step.getName() + " of job " + job.getName());
			logger.debug(" is this a failed step? " + isFailureStep);
			logger.debug(" Jab status  " + job.getJobStatus());
		}

		List<ProcessStepInstance> successorTasks = null;
		/*****************
		 * If its failureStep or cancelled job then just execute only failed
		 * step
		 * 
		 *****************/
		if (isFailureStep || job.getJobStatus().equalsIgnoreCase(DPCommon.Status.Cancelled.name())) {

			// Cancelled jobs take this path too, even when the step succeeded, so only the failure
			// step can follow. The result is null when no failure step is configured.
			successorTasks = getFailureSteps(job, step);

			if (logger.isDebugEnabled()) {
				logger.debug(" List failure steps " + successorTasks);
			}

		} else {

			// A step without successors is terminal, so the job's final status is set here and
			// null is returned.
			List<ProcessStep> successorSteps = step.getSuccessors();
			if (null != successorSteps && !successorSteps.isEmpty()) {

				if (logger.isDebugEnabled()) {
					logger.debug(" Successor steps " + successorSteps);
				}

				// Get successor steps
				successorTasks = getSuccessorsToBeExecuted(job, successorSteps);

				if (logger.isDebugEnabled()) {
					logger.debug(" Successor steps to be exceuted " + successorTasks);
				}

			} else {
				logger.debug(" No successor steps found. set the final staus of Job");
				updateFinalJobStatus(job, step);

			}
		}
		return successorTasks;
	}

	/**
	 * If a step is failed get the failure steps and execute those
	 * 
	 * @param job
	 *            distributed process job
	 * @param step
	 *            distributed process step
	 * @return List of next instance of task giving next execution step
	 * @throws DPException
	 *             error during processing
	 */
	private List<ProcessStepInstance> getFailureSteps(DPJob job, ProcessStep step) throws DPException {
		List<ProcessStepInstance> failedSteps = null;
		// A null result means no failure step is defined, and the method returns null rather than
		// an empty list.
		ProcessStep onFailureStep = coreServices.fetchFailedStep(step);
		if (onFailureStep != null) {
			failedSteps = new ArrayList<>(1);
			failedSteps.add(coreServices.getProcessStepInstance(job, onFailureStep));
		}
		return failedSteps;
	}

	/**
	 * Returns the successor(s) for the current step to be executed
	 * 
	 * @param job
	 *            distributed process job
	 * @param successorSteps
	 *            distributed process steps
	 * @return List of next instance of task giving next execution step
	 * @throws DPException
	 *             error during processing
	 */
	private List<ProcessStepInstance> getSuccessorsToBeExecuted(DPJob job, List<ProcessStep> successorSteps)
			throws DPException {
		List<ProcessStepInstance> canBeExecuted = null;
		ProcessStep successor = null;

		// Process every successor
		if (null != successorSteps && !successorSteps.isEmpty()) {

			canBeExecuted = new ArrayList<ProcessStepInstance>();
			ProcessStepInstance successorTask = null;
			for (int i = 0; i < successorSteps.size(); i++) {
				successor = successorSteps.get(i);
				// The instance is fetched for every successor, including those not yet ready to
				// run.
				successorTask = coreServices.getProcessStepInstance(job, successor);

				// A successor with several predecessors is held back until
				// verifyAllPredecessorsStatus accepts it, so it is returned only from an
				// acknowledgement where that check passes.
				if (coreServices.verifyAllPredecessorsStatus(job, successor)) {
					canBeExecuted.add(successorTask);
				}
			}

		}

		// Empty when no successor is ready yet; null only for an empty input, which the caller
		// already excludes.
		return canBeExecuted;
	}

	/****************
	 * If the job status is not failed / cancelled / completed with conflicts
	 * then this method will identity the completed status for the job
	 * 
	 * Steps: 1. if all the step status completed then job status is completed 2.
	 * If there is only one step not completed then set the job status to the
	 * non completed status of that step. But only if there is no stepInstance to
	 * be executed for the failed job.
	 * 
	 * @param job
	 *            distributed process job
	 * @param step
	 *            distributed workflow step
	 * @throws DPException
	 *             error during processing
	 ***************/
	private void updateFinalJobStatus(DPJob job, ProcessStep step) throws DPException {

		/*****
		 * If cancelled then only clean up the temp directory
		 ******/
		if (DPCommon.Status.Cancelled.name().equals(job.getJobStatus())) {
			// A cancelled job gets no final status, but its temp directory is still removed.
			if (logger.isDebugEnabled()) {
				logger.debug(" Final job status is not applicable as Job is already Cancelled " + job.getName());
			}
			logger.debug("########### Cleaning dir. Job status Cancelled.");
			cleanUpTemp(job);
			return;
		}

		List<ProcessStep> predecessors = null;
		ProcessStep predecessor = null;
		ProcessStepInstance predecessorTask = null;
		// With null or empty predecessors this stays true, so the job ends Completed.
		boolean allCompleted = true;
		String currentStatus = null;

		// Only the terminal step's own predecessors are inspected, not every step of the job.
		predecessors = step.getPredecessors();

		if (logger.isDebugEnabled()) {
			logger.debug(" Predecessors for step " + step.getName() + " are " + predecessors);
		}

		if (predecessors != null) {
			logger.debug(" iterate over each predecessor steps for completed status ");
			for (int i = 0; i < predecessors.size(); i++) {
				predecessor = predecessors.get(i);

				predecessorTask = coreServices.getProcessStepInstance(job, predecessor);

				currentStatus = predecessorTask.getStepStatus(); // can be pending,
															// running,
															// cancelled,
															// failed or
															// completed

				if (!currentStatus.equalsIgnoreCase(DPCommon.Status.Completed.toString())) {
					if (logger.isDebugEnabled()) {
						logger.debug(" One of the predecessor Step not completed " + predecessor.getName());
					}
					allCompleted = false;
					// Stopping here leaves currentStatus holding the status of the first
					// predecessor that is not Completed.
					break;
				}
			}
		}

		// When a failed step instance exists the job becomes Failed. Otherwise the job takes the
		// status of that first incomplete predecessor, for example Running or Cancelled.
		if (!allCompleted) {
			// if some of the steps are not completed, a failed step instance marks the job as failed
			if(null != coreServices.getFailedStepInstance(stepInstance, job)) {
				job.setJobStatus(DPCommon.Status.Failed.name());
				logger.debug(" Incompleted step found and there is no step instance for the job. So marking status as failed");
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug(" Incompleted step found set Job status to " + currentStatus);
				}
				job.setJobStatus(currentStatus);
			}
		} else {
			job.setJobStatus(DPCommon.Status.Completed.name());
			logger.debug(" All the steps completed successfully. Job status is Completed ");
		}

		// The job is saved before cleanup, and the directory name is built from the saved copy.
		DPJob updatedJob = (DPJob) coreServices.update(job);

		logger.debug("########### Cleaning dir at the end.");
		cleanUpTemp(updatedJob);
	}
	
	/**
	 * The directory name is systemId, then "_", then id, passed through replaceSpCharacter; for
	 * example systemId "S1" and id 42 give "S1_42" before replacement.
	 */
	void cleanUpTemp(DPJob updatedJob) {
		// Delete the job's temp download directory
		Path dirToDelete = getTempDirToDelete(DPCommon.replaceSpCharacter(updatedJob.getSystemId()
			+ "_"
			+ updatedJob.getId()));

		// dirToDelete is null when the base directory is unset or missing, or no matching
		// subdirectory exists.
		DPCommon.deleteTempDir(dirToDelete);
	}

	// DistProc temp directory for file download
	private String getDistProcTempDirectory() throws DPException {
		// Falls back to wt.home when the property is null or empty. "temp/distproc" is then
		// appended, so "/opt/wt" becomes "/opt/wt/temp/distproc".
		String dirName = coreServices.getDistProcProperty("com.lorlevik.distproc.temp.directory");
		if (dirName == null || dirName.isEmpty()) {
			logger.warn("###### DistProc Temp directory for file download is not set");
			dirName = coreServices.getPropertyName("wt.home");
		}
		dirName = dirName + File.separator + "temp" + File.separator + "distproc";
		File dir = new File(dirName);
		String dirPath = null;
		// Returns null when the resulting directory does not exist.
		if (dir != null && dir.exists()) {
			dirPath = dir.getAbsolutePath();
		} else {
			dirPath = null;
			logger.debug("########## Temp Directory for does not exist: " + dirName);
		}
		return dirPath;
	}
	
	public Path getTempDirToDelete(String jobId) {
		// Starts empty so that a failed property lookup falls through to the final null return.
		String distProcDir = "";
		try {
			distProcDir = getDistProcTempDirectory();
		} catch (DPException e) {
			e.printStackTrace();
		}
		if (logger.isDebugEnabled()) {
			logger.debug("####### distProcDir Value is: " + distProcDir);
		}
		if (distProcDir != null && !distProcDir.isEmpty()) {

			File dirToDelete = null;
			File distProcTmpDir = new File(distProcDir);
			if (!distProcTmpDir.exists()) {
				logger.debug("####### No files to delete. DistProc directory does not exist.");
				return null;
			} else {
				File[] distProcTmpFiles = distProcTmpDir.listFiles();
				for (File file : distProcTmpFiles) {
					// The name must equal the argument exactly and case-sensitively, and only
					// directories match. The first match wins.
					if (file.isDirectory() && file.getName().equals(jobId)) {
						dirToDelete = file;
						break;
					}
				}
			}
			if (dirToDelete == null) {
				if (logger.isDebugEnabled()) {
					logger.debug("No directory found named after the job id : " + jobId);
				}
				return null;
			}
			Path downloadDirPath = Paths.get(dirToDelete.getPath());
			if (logger.isDebugEnabled()) {
				logger.debug("####### getTempDirToDelete: path to delete - " + dirToDelete.getPath());
			}
			return downloadDirPath;
		}
		return null;
	}
}
