/*
 * Describes one step of a master process: its name, description, input and output maps, repository
 * name and task URI, plus links to the steps before and after it. The annotation asks a generator
 * to produce these as non-persisted properties, keyed by the constants in _ProcessStep, with
 * private generated getters and package-level setters. Name, repository name and task URI are
 * marked required, and both maps are given a BLOB column type.
 */
package com.lorlevik.dpinfra.core;

import com.lorlevik.windchill.annotations.metadata.ColumnProperties;
import com.lorlevik.windchill.annotations.metadata.ColumnType;
import com.lorlevik.windchill.annotations.metadata.GenAsUnPersistable;
import com.lorlevik.windchill.annotations.metadata.GeneratedProperty;
import com.lorlevik.windchill.annotations.metadata.GetAccess;
import com.lorlevik.windchill.annotations.metadata.PropertyAccessors;
import com.lorlevik.windchill.annotations.metadata.PropertyConstraints;
import com.lorlevik.windchill.annotations.metadata.SetAccess;

import java.util.List;
import java.util.Map;

/**
 * Each property name here must match a constant in _ProcessStep; renaming a getter without its key
 * would leave the generated property and the interface method apart.
 */
@GenAsUnPersistable(properties =
{
	@GeneratedProperty(name = _ProcessStep.NAME, type = String.class, concrete = false,
			accessors = @PropertyAccessors(getAccess = GetAccess.PRIVATE, setAccess = SetAccess.PACKAGE),
			constraints = @PropertyConstraints(required = true)),
	@GeneratedProperty(name = _ProcessStep.DESCRIPTION, type = String.class, concrete = false,
			accessors = @PropertyAccessors(getAccess = GetAccess.PRIVATE, setAccess = SetAccess.PACKAGE)),
	@GeneratedProperty(name = _ProcessStep.INPUTS, type = Map.class, concrete = false,
			accessors = @PropertyAccessors(getAccess = GetAccess.PRIVATE, setAccess = SetAccess.PACKAGE),
			columnProperties = @ColumnProperties(columnType = ColumnType.BLOB)),
	@GeneratedProperty(name = _ProcessStep.OUTPUTS, type = Map.class, concrete = false,
			accessors = @PropertyAccessors(getAccess = GetAccess.PRIVATE, setAccess = SetAccess.PACKAGE),
			columnProperties = @ColumnProperties(columnType = ColumnType.BLOB)),
	@GeneratedProperty(name = _ProcessStep.REPOSITORY_NAME, type = String.class, concrete = false,
			accessors = @PropertyAccessors(getAccess = GetAccess.PRIVATE, setAccess = SetAccess.PACKAGE),
			constraints = @PropertyConstraints(required = true)),
	@GeneratedProperty(name = _ProcessStep.IE_TASK_URI, type = String.class, concrete = false,
			accessors = @PropertyAccessors(getAccess = GetAccess.PRIVATE, setAccess = SetAccess.PACKAGE),
			constraints = @PropertyConstraints(required = true))

})
public interface ProcessStep extends _ProcessStep
{
	public MasterProcess getMasterProcess();

	// Successors and predecessors are Lists, so they keep the order they are given in, unlike the
	// Set of steps on MasterProcess.
	public List<ProcessStep> getSuccessors();

	public List<ProcessStep> getPredecessors();

	public String getName();

	public String getDescription();

	// Raw Map with no type arguments, so callers must cast keys and values themselves.
	public Map getInputs();

	public Map getOutputs();

	public String getRepositoryName();

	public String getIeTaskURI();

   // Returned as a plain String; DPCommunicationMode in this package holds the two mode strings.
   public String getDPCommunicationMode();

}
