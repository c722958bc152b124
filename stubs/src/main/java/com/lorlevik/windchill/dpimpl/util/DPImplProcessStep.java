// Stand-in for the host's persisted objects (not part of dpinfra): a step of a master process.
package com.lorlevik.windchill.dpimpl.util;

import com.lorlevik.dpinfra.core.MasterProcess;
import com.lorlevik.dpinfra.core.ProcessStep;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A step belongs to the master process it is made for. Inputs and outputs map a key to its
 * IOObject; a step may name the step run when it fails.
 */
public class DPImplProcessStep implements ProcessStep {

	private final DPImplMasterProcess masterProcess;

	private final String name;

	private final String repositoryName;

	private final String ieTaskURI;

	private final String communicationMode;

	private final Map inputs = new LinkedHashMap();

	private final Map outputs = new LinkedHashMap();

	private final List<ProcessStep> successors = new ArrayList<ProcessStep>();

	private final List<ProcessStep> predecessors = new ArrayList<ProcessStep>();

	private DPImplProcessStep failureStep;

	private boolean failedStep;

	public DPImplProcessStep(DPImplMasterProcess masterProcess, String name, String repositoryName, String ieTaskURI,
			String communicationMode) {
		this.masterProcess = masterProcess;
		this.name = name;
		this.repositoryName = repositoryName;
		this.ieTaskURI = ieTaskURI;
		this.communicationMode = communicationMode;
		masterProcess.getProcessSteps().add(this);
	}

	/**
	 * Makes the given step a successor of this one.
	 */
	public void linkTo(DPImplProcessStep successor) {
		successors.add(successor);
		successor.predecessors.add(this);
	}

	/**
	 * Names the step run when this one fails; this step becomes its predecessor, not its successor.
	 */
	public void setFailureStep(DPImplProcessStep failureStep) {
		this.failureStep = failureStep;
		failureStep.failedStep = true;
		failureStep.predecessors.add(this);
	}

	public DPImplProcessStep getFailureStep() {
		return failureStep;
	}

	public boolean isFailedStep() {
		return failedStep;
	}

	@Override
	public MasterProcess getMasterProcess() {
		return masterProcess;
	}

	@Override
	public List<ProcessStep> getSuccessors() {
		return successors;
	}

	@Override
	public List<ProcessStep> getPredecessors() {
		return predecessors;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return name;
	}

	@Override
	public Map getInputs() {
		return inputs;
	}

	@Override
	public Map getOutputs() {
		return outputs;
	}

	@Override
	public String getRepositoryName() {
		return repositoryName;
	}

	@Override
	public String getIeTaskURI() {
		return ieTaskURI;
	}

	@Override
	public String getDPCommunicationMode() {
		return communicationMode;
	}
}
