/*
 * JAXB binding of a message whose key and text map to the message-key and message-value child
 * elements, in that order.
 */
package com.lorlevik.dpinfra.jaxb.conflicts;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A message as a resource key and its text; either may be missing.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "message", propOrder =
	{
			"messageKey",
			"messageValue"
	})
public class Message
{

	// With field access, JAXB reads and writes these fields directly rather than through the
	// setters.
	@XmlElement(name = "message-key")
	protected String messageKey;

	@XmlElement(name = "message-value")
	protected String messageValue;

	public String getMessageKey()
	{
		return messageKey;
	}

	public void setMessageKey(String value)
	{
		this.messageKey = value;
	}

	public String getMessageValue()
	{
		return messageValue;
	}

	public void setMessageValue(String value)
	{
		this.messageValue = value;
	}

}
