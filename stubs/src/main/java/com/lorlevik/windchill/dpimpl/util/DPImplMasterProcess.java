// Stand-in for the host's persisted objects (not part of dpinfra): a master process.
package com.lorlevik.windchill.dpimpl.util;

import com.lorlevik.dpinfra.core.MasterProcess;
import com.lorlevik.dpinfra.core.ProcessStep;

import java.util.LinkedHashSet;
import java.util.Set;

public class DPImplMasterProcess implements MasterProcess {

	private final String name;

	private final String description;

	private final Set<ProcessStep> processSteps = new LinkedHashSet<ProcessStep>();

	public DPImplMasterProcess(String name, String description) {
		this.name = name;
		this.description = description;
	}

	@Override
	public Set<ProcessStep> getProcessSteps() {
		return processSteps;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
