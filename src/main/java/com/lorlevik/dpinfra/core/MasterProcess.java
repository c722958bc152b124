/*
 * Contract for a named, described process whose steps come back as a Set, which gives them no
 * order of its own; order between steps is carried by each step's predecessor and successor lists.
 */
package com.lorlevik.dpinfra.core;

import java.util.Set;

public interface MasterProcess
{
	public static final String NAME = "name";
	public static final String DESCRIPTION = "description";
	
	public Set<ProcessStep> getProcessSteps();

	public String getName();

	public String getDescription();

}
