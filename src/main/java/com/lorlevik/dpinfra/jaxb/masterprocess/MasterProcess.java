package com.lorlevik.dpinfra.jaxb.masterprocess;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the MasterProcess complex type, the type of the root element ProcessFlow
 * (see {@link ObjectFactory#createProcessFlow}): a sequence of "version" (Version) and
 * "process" (Process).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MasterProcess", propOrder = {
    "version",
    "process"
})
public class MasterProcess {

    // Both elements are required, and they are written version first because propOrder fixes that
    // order.
    @XmlElement(required = true)
    protected Version version;
    @XmlElement(required = true)
    protected Process process;

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version value) {
        this.version = value;
    }

    public Process getProcess() {
        return process;
    }

    public void setProcess(Process value) {
        this.process = value;
    }

}
