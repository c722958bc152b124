package com.lorlevik.dpinfra.jaxb.masterprocess;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the global element "transformAction" (anonymous type): a "name" string element
 * and an optional reference to the global "params" element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "name",
    "params"
})
@XmlRootElement(name = "transformAction")
public class TransformAction {

    // The name is required. When "params" is absent, getParams returns null, not an empty Params.
    @XmlElement(required = true)
    protected String name;
    protected Params params;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public Params getParams() {
        return params;
    }

    public void setParams(Params value) {
        this.params = value;
    }

}
