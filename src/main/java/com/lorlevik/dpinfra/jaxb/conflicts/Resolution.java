/*
 * JAXB type recording one resolution: conflict-code and resolution-code attributes plus the object
 * list it applies to.
 */
package com.lorlevik.dpinfra.jaxb.conflicts;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "resolution", propOrder =
	{
			"objectList"
	})
public class Resolution
{

	@XmlElement(name = "object-list", required = true)
	protected ObjectList objectList;	

	// Uses the same conflict-code attribute name as NonOverrideableConflict, so a resolution can
	// be paired with a conflict by this code.
	@XmlAttribute(name = "conflict-code", required = true)
	protected String conflictCode;

	// Marked required for schema and output, but not checked when reading, so it may be null.
	@XmlAttribute(name = "resolution-code", required = true)
	protected String resolutionCode;

	public ObjectList getObjectList()
	{
		return objectList;
	}

	public void setObjectList(ObjectList value)
	{
		this.objectList = value;
	}

	public String getConflictCode()
	{
		return conflictCode;
	}

	public void setConflictCode(String value)
	{
		this.conflictCode = value;
	}

	public String getResolutionCode()
	{
		return resolutionCode;
	}

	public void setResolutionCode(String value)
	{
		this.resolutionCode = value;
	}

}
