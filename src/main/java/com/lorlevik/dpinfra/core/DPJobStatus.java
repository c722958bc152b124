/*
 * Contract that reports whether a job has failed or has completed.
 */
package com.lorlevik.dpinfra.core;

public interface DPJobStatus{
	public boolean isFailed();
	public boolean isCompleted();
}
