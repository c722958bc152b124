// Stand-in for the host's DP services (not part of dpinfra): the default services class that
// DPConfiguration names, over an in-memory store shared by all its instances. Settings come from
// WTProperties.
package com.lorlevik.windchill.dpimpl.util;

import com.infoengine.object.factory.Group;
import com.lorlevik.dpinfra.controller.core.DPCoreServices;
import com.lorlevik.dpinfra.core.DPJob;
import com.lorlevik.dpinfra.core.ProcessStep;
import com.lorlevik.dpinfra.core.ProcessStepInstance;
import com.lorlevik.dpinfra.jms.MessageHelper;
import com.lorlevik.dpinfra.job.DPServices;
import com.lorlevik.dpinfra.job.jobResource;
import com.lorlevik.dpinfra.util.DPCommon;
import com.lorlevik.dpinfra.util.DPException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import wt.util.WTProperties;

public class DPImplServices implements DPServices, DPCoreServices {

	/** Setting: the name of the adapter this code runs on. */
	public static final String ADAPTER_NAME = "com.lorlevik.windchill.dpimpl.adapter.name";

	/** Setting: the folder of the adapter's key pair and distproc.properties. */
	public static final String PASS_FILE_PATH = "com.lorlevik.windchill.dpimpl.passfile.path";

	/** Setting: the user the tasks run as; the JVM's user when missing. */
	public static final String USERNAME = "com.lorlevik.windchill.dpimpl.username";

	private static final Map<String, Object> OBJECTS = new ConcurrentHashMap<String, Object>();

	private static final Map<String, Object> MONITORS = new ConcurrentHashMap<String, Object>();

	static void store(Object object) {
		OBJECTS.put(object.toString(), object);
	}

	@Override
	public Object createObject(String identity) throws DPException {
		Object object = OBJECTS.get(identity);
		if (object == null) {
			throw new DPException(jobResource.class.getName(), jobResource.ERR_CREATING_OBJ, new Object[] { identity });
		}
		return object;
	}

	@Override
	public Object update(Object object) {
		store(object);
		return object;
	}

	@Override
	public Object refresh(Object object) {
		return OBJECTS.getOrDefault(object.toString(), object);
	}

	/**
	 * Returns the job's instance of the step, made on the first call.
	 */
	@Override
	public Object persistObject(Object job, Object step) {
		DPImplJob dpJob = (DPImplJob) job;
		synchronized (dpJob.stepInstances) {
			return dpJob.stepInstances.computeIfAbsent((ProcessStep) step, s -> new DPImplProcessStepInstance(dpJob, s));
		}
	}

	@Override
	public ProcessStepInstance getProcessStepInstance(DPJob job, ProcessStep step) {
		return (ProcessStepInstance) persistObject(job, step);
	}

	@Override
	public ProcessStepInstance fetchProcessStepInstance(String pstId) throws DPException {
		return (ProcessStepInstance) createObject(pstId);
	}

	@Override
	public ProcessStep getProcessStep(ProcessStepInstance stepInstance) {
		return stepInstance.getProcessStep();
	}

	@Override
	public boolean verifyAllPredecessorsStatus(DPJob job, ProcessStep step) {
		for (ProcessStep predecessor : step.getPredecessors()) {
			if (!DPCommon.Status.Completed.name().equals(getProcessStepInstance(job, predecessor).getStepStatus())) {
				return false;
			}
		}
		return true;
	}

	@Override
	public ProcessStepInstance getProcessStepInstanceInProgress(DPJob job) {
		return findInstance(job, DPCommon.Status.Running.name());
	}

	@Override
	public ProcessStepInstance getFailedStepInstance(ProcessStepInstance psi, DPJob job) {
		return findInstance(job, DPCommon.Status.Failed.name());
	}

	private ProcessStepInstance findInstance(DPJob job, String status) {
		for (ProcessStep step : job.getMasterProcess().getProcessSteps()) {
			ProcessStepInstance instance = getProcessStepInstance(job, step);
			if (status.equals(instance.getStepStatus())) {
				return instance;
			}
		}
		return null;
	}

	@Override
	public boolean isFirstJob(ProcessStep step) {
		return step.getPredecessors().isEmpty();
	}

	@Override
	public boolean isLastJob(ProcessStep step) {
		return step.getSuccessors().isEmpty();
	}

	@Override
	public ProcessStep fetchFailedStep(ProcessStep step) {
		return ((DPImplProcessStep) step).getFailureStep();
	}

	@Override
	public boolean isFailedStep(ProcessStep step) {
		return ((DPImplProcessStep) step).isFailedStep();
	}

	@Override
	public String getCommunicationMode(ProcessStep step) {
		return step.getDPCommunicationMode();
	}

	@Override
	public String getCommunicationMode(ProcessStepInstance step) {
		return getCommunicationMode(step.getProcessStep());
	}

	/** The status itself becomes the step's status; the job goes on as after a success. */
	@Override
	public Map<String, String> getAppSpecificStatusMap(ProcessStepInstance processStepInstance, String status) {
		Map<String, String> statusMap = new HashMap<String, String>();
		statusMap.put("stepStatus", status);
		statusMap.put("executionMode", "success");
		return statusMap;
	}

	/**
	 * Copies the file (style is its folder, or null when filePath is a full path) into the content
	 * folder of the step instance, wt.temp/content/<system id>, and returns the copy's path.
	 */
	@Override
	public String uploadFileToContentHolder(String style, String filePath, ProcessStepInstance psi) throws DPException {
		File file = style == null ? new File(filePath) : new File(style, filePath);
		File contentFolder = new File(getPropertyName("wt.temp") + File.separator + "content", psi.getSystemId());
		try {
			Files.createDirectories(contentFolder.toPath());
			return Files.copy(file.toPath(), new File(contentFolder, file.getName()).toPath(),
					StandardCopyOption.REPLACE_EXISTING).toString();
		} catch (IOException e) {
			throw new DPException(e);
		}
	}

	@Override
	public String uploadFileFromStagingAreaToContentHolder(String filePath, ProcessStepInstance psi) throws DPException {
		return uploadFileToContentHolder(null, filePath, psi);
	}

	@Override
	public String uploadFileToContentHolderFromTemp(String style, String fileName, ProcessStepInstance psi)
			throws DPException {
		return uploadFileToContentHolder(style, fileName, psi);
	}

	/** The staging area is where the file group's FILE points. */
	@Override
	public String downloadFileToStagingArea(Group g) {
		return MessageHelper.getAttribute(g, "FILE");
	}

	/** The stand-in has no directory of command delegates: nothing is found. */
	@Override
	public ArrayList<String> searchProperty(String name, String type, String value) {
		return new ArrayList<String>();
	}

	@Override
	public String getAdapterInstanceName() throws DPException {
		return getPropertyName(ADAPTER_NAME);
	}

	@Override
	public boolean isAdapterInline(String adapter) throws DPException {
		return adapter.equalsIgnoreCase(getAdapterInstanceName());
	}

	@Override
	public String getPassFilePath() throws DPException {
		return getPropertyName(PASS_FILE_PATH);
	}

	@Override
	public String getUsername() throws DPException {
		String username = getPropertyName(USERNAME);
		return username != null ? username : System.getProperty("user.name");
	}

	@Override
	public String getKeyStoreValue(String key) throws DPException {
		return getPropertyName(key);
	}

	@Override
	public String getDistProcProperty(String propertyName) throws DPException {
		return getPropertyName(propertyName);
	}

	@Override
	public String getPropertyName(String name) throws DPException {
		try {
			return WTProperties.getLocalProperties().getProperty(name);
		} catch (IOException e) {
			throw new DPException(e);
		}
	}

	@Override
	public String getLock(String extension) {
		return "lock:" + extension;
	}

	@Override
	public void notifyOn(String lockName) {
		Object monitor = MONITORS.computeIfAbsent(lockName, k -> new Object());
		synchronized (monitor) {
			monitor.notifyAll();
		}
	}

	@Override
	public void waitOn(String lockName) throws DPException {
		waitFor(lockName, 0L);
	}

	/** Waits for a notification or at most waitPeriod minutes; a period of 0 does not wait. */
	@Override
	public void waitOn(String lockName, long waitPeriod) throws DPException {
		if (waitPeriod > 0) {
			waitFor(lockName, waitPeriod * 60000L);
		}
	}

	private void waitFor(String lockName, long millis) throws DPException {
		Object monitor = MONITORS.computeIfAbsent(lockName, k -> new Object());
		synchronized (monitor) {
			try {
				monitor.wait(millis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new DPException(e);
			}
		}
	}
}
