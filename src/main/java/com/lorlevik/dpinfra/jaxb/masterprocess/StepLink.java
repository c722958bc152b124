package com.lorlevik.dpinfra.jaxb.masterprocess;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the StepLink complex type: joins the step named "from-step" to the step named
 * "to-step" and holds any number of "rule" (Rule) elements mapping an output key to an input key.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StepLink", propOrder = {
    "fromStep",
    "toStep",
    "rule"
})
public class StepLink {

    // The steps are named by string here. Both names are required elements.
    @XmlElement(name = "from-step", required = true)
    protected String fromStep;
    @XmlElement(name = "to-step", required = true)
    protected String toStep;
    // Any number of rules is allowed, including none. They are kept in document order, and the
    // list is null until getRule is called.
    protected List<Rule> rule;

    public String getFromStep() {
        return fromStep;
    }

    public void setFromStep(String value) {
        this.fromStep = value;
    }

    public String getToStep() {
        return toStep;
    }

    public void setToStep(String value) {
        this.toStep = value;
    }

    /** Live list of the "rule" elements, created on first access. */
    public List<Rule> getRule() {
        if (rule == null) {
            rule = new ArrayList<Rule>();
        }
        return this.rule;
    }

}
