/*
 * Contract for objects that expose both an id and a system id as strings.
 */
package com.lorlevik.dpinfra.core;

public interface DPIdentified
{
	public String getId();

	public String getSystemId();
}
