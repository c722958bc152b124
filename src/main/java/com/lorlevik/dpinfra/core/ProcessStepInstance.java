/*
 * Represents one run of a process step within a job: it links back to its job and step, carries a
 * string status and an outputs map, and can run a task given by name. The annotation adds
 * DPIdentified and generates the outputs property with a private getter and a BLOB column type.
 */
package com.lorlevik.dpinfra.core;

import com.lorlevik.dpinfra.util.DPException;
import com.lorlevik.windchill.annotations.metadata.ColumnProperties;
import com.lorlevik.windchill.annotations.metadata.ColumnType;
import com.lorlevik.windchill.annotations.metadata.GenAsUnPersistable;
import com.lorlevik.windchill.annotations.metadata.GeneratedProperty;
import com.lorlevik.windchill.annotations.metadata.GetAccess;
import com.lorlevik.windchill.annotations.metadata.PropertyAccessors;

import java.beans.PropertyVetoException;
import java.util.Map;

@GenAsUnPersistable(interfaces = DPIdentified.class,
	properties = @GeneratedProperty(name = _ProcessStepInstance.OUTPUTS, type = Map.class,
		accessors = @PropertyAccessors(getAccess = GetAccess.PRIVATE),
		columnProperties =
			@ColumnProperties(columnType = ColumnType.BLOB)))
public interface ProcessStepInstance extends _ProcessStepInstance
{
	// Status values for setStepStatus; declared without modifiers, they are still public static
	// final because they are interface fields.
	public String START = "start";
	public String RETRY = "retry";
	public String SUCCESS = "success";
	public String FAILED = "failed";

	public String getStepStatus();

	public void setStepStatus(String stepStatus) throws DPException;

	public void executeTask(String iETaskName) throws DPException;

	public DPJob getJob();

	public ProcessStep getProcessStep();

	public Map getOutputs();

	// Declares PropertyVetoException, the java.beans signal that a listener rejected the new
	// value.
	public void setOutputs(Map outputs) throws PropertyVetoException;
}
