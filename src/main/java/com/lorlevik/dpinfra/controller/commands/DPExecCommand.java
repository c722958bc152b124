package com.lorlevik.dpinfra.controller.commands;

import com.lorlevik.dpinfra.controller.core.DPCommand;
import com.lorlevik.dpinfra.controller.core.DPCommunicationMode;
import com.lorlevik.dpinfra.controller.core.DPCoreServices;
import com.lorlevik.dpinfra.core.ProcessStepInstance;
import com.lorlevik.dpinfra.util.DPException;

import java.util.Map;

	/**
	 * Hands all work to the communication mode given at construction, so that choice decides how
	 * the step runs.
	 */
	public class DPExecCommand implements DPCommand {

		private DPCommunicationMode commMode = null;
		public DPExecCommand(DPCommunicationMode commMode) {
			this.commMode = commMode;
		}
		
			/**
			 * Executes the command sequence, this is invoked by DPCoreServices instance. 
			 * execute returns upon completion of the step or throws exception on error.
			 */
		@Override
		public Object execute(ProcessStepInstance stepInstance, String grpName, DPCoreServices coreSvcs, Map inputParams) 
		throws DPException
		{
				// The result and any DPException come straight from the mode; nothing is wrapped
				// here.
				return(this.commMode.executeTask(stepInstance, grpName, coreSvcs, inputParams));
		}

}
