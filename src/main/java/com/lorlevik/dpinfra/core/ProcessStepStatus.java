/*
 * Contract that reports whether a process step has failed or has completed.
 */
package com.lorlevik.dpinfra.core;

public interface ProcessStepStatus {
	public boolean isFailed();

	public boolean isCompleted();

}
