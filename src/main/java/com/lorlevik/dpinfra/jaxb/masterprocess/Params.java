package com.lorlevik.dpinfra.jaxb.masterprocess;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the global element "params" (anonymous type): one or more references to the
 * global "param" element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "param"
})
@XmlRootElement(name = "params")
public class Params {

    // The schema requires at least one "param". The field stays null until getParam is first
    // called.
    @XmlElement(required = true)
    protected List<Param> param;

    /** Live list of the "param" elements, created on first access. */
    public List<Param> getParam() {
        if (param == null) {
            param = new ArrayList<Param>();
        }
        return this.param;
    }

}
