/*
 * JAXB type for a conflict: a conflict-code attribute, the list of affected objects and a message,
 * written in that element order. XmlSeeAlso makes a context built from this class also know
 * OverrideableConflict, so the subclass can be bound when reached through this type.
 */
package com.lorlevik.dpinfra.jaxb.conflicts;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "non-overrideable-conflict", propOrder =
	{
			"objectList",
			"message"
	})
@XmlSeeAlso(
{
		OverrideableConflict.class
})
public class NonOverrideableConflict
{

	// required = true shapes schema and output only; unmarshalling does not enforce it, so this
	// field can still be null.
	@XmlElement(name = "object-list", required = true)
	protected ObjectList objectList;

	@XmlElement(required = true)
	protected Message message;

	// Written as the conflict-code attribute on the element, not as a child element.
	@XmlAttribute(name = "conflict-code", required = true)
	protected String conflictCode;

	public ObjectList getObjectList()
	{
		return objectList;
	}

	public void setObjectList(ObjectList value)
	{
		this.objectList = value;
	}

	public Message getMessage()
	{
		return message;
	}

	public void setMessage(Message value)
	{
		this.message = value;
	}

	public String getConflictCode()
	{
		return conflictCode;
	}

	public void setConflictCode(String value)
	{
		this.conflictCode = value;
	}

}
