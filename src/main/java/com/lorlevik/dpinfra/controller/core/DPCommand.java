package com.lorlevik.dpinfra.controller.core;

import com.lorlevik.dpinfra.core.ProcessStepInstance;
import com.lorlevik.dpinfra.util.DPException;

import java.util.Map;

/**
 * This interface defines the base <code>DPCommand</code> class which acts as
 * coordinator between the Controller and its delgates. A command object will
 * be maintained for encoding a request.
 * 
 * 
 */
public interface DPCommand {

	/**
	 * This method is reponsible for method invocation on the reciever.
	 * 
	 * @param psi
	 *            - Process step instance
	 * @param espFile
	 *            - signed security parameter files
	 * @param coreServices
	 *            - core services API's
	 * @param jobParams
	 *            - job parameters
	 * @return Object - result of the invocation
	 */
	public Object execute(ProcessStepInstance psi, String espFile, 
						  DPCoreServices coreServices, Map jobParams) throws DPException;
}
