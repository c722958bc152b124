package com.lorlevik.dpinfra.controller.core;

import com.lorlevik.dpinfra.core.ProcessStepInstance;
import com.lorlevik.dpinfra.util.DPException;

import java.util.Map;

/**
 * This interface mandates the implementation of methods in derived classes for
 * communication across adapters.
 * 
 * 
 */

public interface DPCommunicationMode {

	/**
	 * This is the only method which needs to implemented for adapter
	 * communication. It executes the task of the passed step instance.
	 * 
	 * @return the result of the task execution
	 * 
	 */
	public Object executeTask(ProcessStepInstance psi, String className, DPCoreServices grpCreatorWrapper, Map ipparam)
			throws DPException;

}
