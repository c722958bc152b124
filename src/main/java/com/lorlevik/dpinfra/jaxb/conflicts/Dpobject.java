package com.lorlevik.dpinfra.jaxb.conflicts;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An object named in a conflict or resolution: its id is an attribute, its message an optional
 * element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dpobject", propOrder =
	{
			"message"
	})
public class Dpobject
{

	// The message is optional and is left out of the XML while it is null.
	protected Message message;

	// The id is required by the schema. The tests expect writing to refuse an object whose id is
	// null.
	@XmlAttribute(name = "id", required = true)
	protected String id;

	public Message getMessage()
	{
		return message;
	}

	public void setMessage(Message value)
	{
		this.message = value;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String value)
	{
		this.id = value;
	}

}
