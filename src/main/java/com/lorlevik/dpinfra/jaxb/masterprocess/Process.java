package com.lorlevik.dpinfra.jaxb.masterprocess;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Process complex type.
 * <p> 
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Process">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="instances" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="steps" type="{}ProcessStep" maxOccurs="unbounded"/>
 *         &lt;element name="SteptoStepLink" type="{}StepLink" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="application-type" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="communicationMode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Process", propOrder = {
    "name",
    "description",
    "instances",
    "steps",
    "steptoStepLink"
})
public class Process {

    // Required elements are enforced only by schema validation. Values set through the setters can
    // still be null.
    @XmlElement(required = true)
    protected String name;
    @XmlElement(required = true)
    protected String description;
    // Optional (minOccurs 0), so this stays null when the element is absent, and the getter adds
    // no default.
    protected String instances;
    @XmlElement(required = true)
    protected List<ProcessStep> steps;
    // The XML name differs in case from the field. Renaming the field keeps the binding, but
    // changing this name breaks existing documents.
    @XmlElement(name = "SteptoStepLink")
    protected List<StepLink> steptoStepLink;
    // Hyphenated attribute names cannot be Java identifiers, so the explicit name is what maps it.
    @XmlAttribute(name = "application-type")
    protected String applicationType;
    @XmlAttribute(name = "communicationMode")
    protected String communicationMode;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the instances property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInstances() {
        return instances;
    }

    /**
     * Sets the value of the instances property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInstances(String value) {
        this.instances = value;
    }

    /**
     * Gets the value of the steps property.
     * 
     * <p>  This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the nstance object.
     * This is why there is not a <CODE>set</CODE> method for the steps property.
     * <p>  
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSteps().add(newItem);
     * </pre>
     * 
     * 
     * <p> 
     * Objects of the following type(s) are allowed in the list
     * {@link ProcessStep }
     * 
     * 
     * @return
     *     The value of the steps property.
     */
    public List<ProcessStep> getSteps() {
        // Same lazy creation as the other list getters. The schema requires at least one step, but
        // this returns an empty list when none were read.
        if (steps == null) {
            steps = new ArrayList<ProcessStep>();
        }
        return this.steps;
    }

    /**
     * Gets the value of the steptoStepLink property.
     * 
     * <p>  This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the nstance object.
     * This is why there is not a <CODE>set</CODE> method for the steptoStepLink property.
     * <p>  
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSteptoStepLink().add(newItem);
     * </pre>
     * 
     * 
     * <p> 
     * Objects of the following type(s) are allowed in the list
     * {@link StepLink }
     * 
     * 
     * @return
     *     The value of the steptoStepLink property.
     */
    public List<StepLink> getSteptoStepLink() {
        // Optional element, so an empty list here is normal rather than an error.
        if (steptoStepLink == null) {
            steptoStepLink = new ArrayList<StepLink>();
        }
        return this.steptoStepLink;
    }

    /**
     * Gets the value of the applicationType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getApplicationType() {
        // A missing attribute reads as "OTHER". The field stays null, so marshalling omits the
        // attribute instead of writing the default.
        if (applicationType == null) {
            return "OTHER";
        } else {
            return applicationType;
        }
    }

    /**
     * Sets the value of the applicationType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setApplicationType(String value) {
        this.applicationType = value;
    }

    /**
     * Gets the value of the communicationMode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCommunicationMode() {
        // A missing attribute reads as "ASYNC", the same default as ProcessStep. Callers cannot
        // tell an explicit "ASYNC" from an absent one.
        if (communicationMode == null) {
            return "ASYNC";
        } else {
            return communicationMode;
        }
    }

    /**
     * Sets the value of the communicationMode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCommunicationMode(String value) {
        this.communicationMode = value;
    }

}
