/*
 * Base of ProcessStepInstance, adding DPIdentified and the outputs property key.
 */
package com.lorlevik.dpinfra.core;

public interface _ProcessStepInstance extends DPIdentified
{
	public static final String OUTPUTS = "outputs";
}
