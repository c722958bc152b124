/*
 * JAXB root element conflict-resolution, holding a conflicts block followed by a resolutions
 * block. Field access binds the two fields directly, and the empty type name makes the type
 * anonymous in a generated schema.
 */
package com.lorlevik.dpinfra.jaxb.conflicts;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder =
	{
			"conflicts",
			"resolutions"
	})
@XmlRootElement(name = "conflict-resolution")
public class ConflictResolution
{

	// Left null when the XML lacks the element, since neither field here is marked required.
	protected Conflicts conflicts;
	
	protected Resolutions resolutions;

	public Conflicts getConflicts()
	{
		return conflicts;
	}

	public void setConflicts(Conflicts value)
	{
		this.conflicts = value;
	}

	public Resolutions getResolutions()
	{
		return resolutions;
	}

	public void setResolutions(Resolutions value)
	{
		this.resolutions = value;
	}

}
