package com.lorlevik.dpinfra.jaxb.masterprocess;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the OutputParameter complex type, a step's output as carried by
 * {@code com.lorlevik.dpinfra.mapping.IOObject}: elements "key", optional "type", any number of
 * "value"; optional boolean attribute "required".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OutputParameter", propOrder = {
    "key",
    "type",
    "value"
})
public class OutputParameter {

    @XmlElement(required = true)
    protected String key;
    protected String type;
    protected List<String> value;
    // Boxed so an absent attribute stays absent on marshalling; isRequired reads null as false.
    @XmlAttribute(name = "required")
    protected Boolean required;

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    /** Live list of the "value" elements, created on first access. */
    public List<String> getValue() {
        if (value == null) {
            value = new ArrayList<String>();
        }
        return this.value;
    }

    public boolean isRequired() {
        if (required == null) {
            return false;
        } else {
            return required;
        }
    }

    public void setRequired(Boolean value) {
        this.required = value;
    }

}
