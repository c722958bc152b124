// Stand-in for the host's persisted objects (not part of dpinfra): a job of a master process.
package com.lorlevik.windchill.dpimpl.util;

import com.lorlevik.dpinfra.core.DPJob;
import com.lorlevik.dpinfra.core.DPSchedule;
import com.lorlevik.dpinfra.core.MasterProcess;
import com.lorlevik.dpinfra.core.ProcessStep;
import com.lorlevik.dpinfra.core.ProcessStepInstance;
import com.lorlevik.dpinfra.job.DPInvokeFirstStep;
import com.lorlevik.dpinfra.util.DPCommon;
import com.lorlevik.dpinfra.util.DPException;

import java.util.LinkedHashMap;
import java.util.Map;

public class DPImplJob extends DPImplIdentified implements DPJob {

	private String name;

	private final MasterProcess masterProcess;

	private String jobStatus = DPCommon.Status.Pending.name();

	/** The instance of each step, made once by DPImplServices.persistObject. */
	final Map<ProcessStep, DPImplProcessStepInstance> stepInstances = new LinkedHashMap<ProcessStep, DPImplProcessStepInstance>();

	public DPImplJob(String name, MasterProcess masterProcess) {
		this.name = name;
		this.masterProcess = masterProcess;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public MasterProcess getMasterProcess() {
		return masterProcess;
	}

	@Override
	public DPSchedule getSchedule() {
		return null;
	}

	@Override
	public String getJobStatus() {
		return jobStatus;
	}

	@Override
	public void setJobStatus(String jobStatus) {
		this.jobStatus = jobStatus;
	}

	/**
	 * Starts the job as the host does: the first step is marked running and started.
	 */
	@Override
	public void executeJob() throws DPException {
		DPInvokeFirstStep invokeFirstStep = new DPInvokeFirstStep();
		invokeFirstStep.init(this, new DPImplServices());
		invokeFirstStep.invokeStep();
		invokeFirstStep.getProcessStepInstance().executeTask(ProcessStepInstance.START);
	}

	@Override
	public void notifyUsers() {
	}
}
