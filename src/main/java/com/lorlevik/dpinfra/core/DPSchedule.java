/*
 * Contract for a schedule that hands back its jobs as a Set.
 */
package com.lorlevik.dpinfra.core;

import java.util.Set;

public interface DPSchedule
{
	public Set<DPJob> getJobs();
}
