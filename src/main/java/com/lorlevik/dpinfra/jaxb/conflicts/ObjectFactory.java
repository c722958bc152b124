/*
 * JAXB registry with one factory method per bound class in this package; each returns a new empty
 * instance, and JAXB can use it when a context is built from the package.
 */
package com.lorlevik.dpinfra.jaxb.conflicts;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{

	/**
	 * Public no-argument constructor, so JAXB can create the registry.
	 */
	public ObjectFactory()
	{
	}

	public ConflictResolution createConflictResolution()
	{
		return new ConflictResolution();
	}

	public Conflicts createConflicts()
	{
		return new Conflicts();
	}

	public Resolutions createResolutions()
	{
		return new Resolutions();
	}

	public NonOverrideableConflict createNonOverrideableConflict()
	{
		return new NonOverrideableConflict();
	}

	public OverrideableConflict createOverrideableConflict()
	{
		return new OverrideableConflict();
	}

	public ObjectList createObjectList()
	{
		return new ObjectList();
	}

	public Dpobject createDpobject()
	{
		return new Dpobject();
	}

	public Message createMessage()
	{
		return new Message();
	}

	public Resolution createResolution()
	{
		return new Resolution();
	}

}
