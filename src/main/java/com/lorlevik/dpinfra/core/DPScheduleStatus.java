/*
 * Contract that reports whether a schedule has failed or has completed.
 */
package com.lorlevik.dpinfra.core;

public interface DPScheduleStatus{
	public boolean isFailed();
	public boolean isCompleted();
}
