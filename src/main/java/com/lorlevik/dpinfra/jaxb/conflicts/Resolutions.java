/*
 * JAXB wrapper holding a list of Resolution entries written as resolution elements.
 */
package com.lorlevik.dpinfra.jaxb.conflicts;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "resolutions", propOrder =
{
"resolution" })
public class Resolutions
{

	protected List<Resolution> resolution;

	// Creates the list on first call; there is no setter, so fill it through the returned list.
	public List<Resolution> getResolution()
	{
		if (resolution == null)
		{
			resolution = new ArrayList<Resolution>();
		}
		return this.resolution;
	}

}
