/*
 * Holds only the name and description property keys and declares no methods.
 */
package com.lorlevik.dpinfra.core;

public interface MasterProcessTemplate
{
	public static final String NAME = "name";
	public static final String DESCRIPTION = "description";
}
