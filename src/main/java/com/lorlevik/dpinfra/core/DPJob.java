/*
 * Contract for a named job tied to one master process and one schedule, with a string status whose
 * setter may throw DPException, and with methods to execute the job and notify users.
 */
package com.lorlevik.dpinfra.core;

import com.lorlevik.dpinfra.util.DPException;

public interface DPJob extends DPIdentified
{
	public static final String NAME = "name";

	public String getName();
	
	public void setName(String name);

	public MasterProcess getMasterProcess();

	public DPSchedule getSchedule();

	public String getJobStatus();

	public void setJobStatus(String jobStatus) throws DPException;

	public void executeJob() throws DPException;

        public void notifyUsers() throws DPException;

}
