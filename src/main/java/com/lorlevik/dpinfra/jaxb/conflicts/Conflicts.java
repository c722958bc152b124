/*
 * JAXB type listing any number of overrideable-conflict elements followed by at most one
 * non-overrideable-conflict element, in that order.
 */
package com.lorlevik.dpinfra.jaxb.conflicts;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "conflicts", propOrder =
	{
			"overrideableConflict",
			"nonOverrideableConflict"
	})
public class Conflicts
{

	@XmlElement(name = "overrideable-conflict")
	protected List<OverrideableConflict> overrideableConflict;
	
	@XmlElement(name = "non-overrideable-conflict")
	protected NonOverrideableConflict nonOverrideableConflict;

	// Creates the list on first call so it never returns null; there is no setter, so JAXB and
	// callers fill it by adding to this live list.
	public List<OverrideableConflict> getOverrideableConflict()
	{
		if (overrideableConflict == null)
		{
			overrideableConflict = new ArrayList<OverrideableConflict>();
		}
		return this.overrideableConflict;
	}

	public NonOverrideableConflict getNonOverrideableConflict()
	{
		return nonOverrideableConflict;
	}

	public void setNonOverrideableConflict(NonOverrideableConflict value)
	{
		this.nonOverrideableConflict = value;
	}

}
