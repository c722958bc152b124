/*
 * Adds to a non-overrideable conflict a default resolution code and a list of resolution codes. In
 * XML these two elements come after the inherited object list and message, because JAXB writes
 * superclass properties first.
 */
package com.lorlevik.dpinfra.jaxb.conflicts;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "overrideable-conflict", propOrder =
	{
			"defaultResolutionCode",
			"resolutionCodes"
	})
public class OverrideableConflict extends NonOverrideableConflict
{

	@XmlElement(name = "default-resolution-code", required = true)
	protected String defaultResolutionCode;

	@XmlElement(name = "resolution-codes", required = true)
	protected List<String> resolutionCodes;

	public String getDefaultResolutionCode()
	{
		return defaultResolutionCode;
	}

	public void setDefaultResolutionCode(String value)
	{
		this.defaultResolutionCode = value;
	}

	// Each string becomes its own resolution-codes element; the list is created lazily so callers
	// can add to it directly.
	public List<String> getResolutionCodes()
	{
		if (resolutionCodes == null)
		{
			resolutionCodes = new ArrayList<String>();
		}
		return this.resolutionCodes;
	}

}
