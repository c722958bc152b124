package com.lorlevik.dpinfra.jaxb.masterprocess;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ProcessStep complex type.
 * <p> 
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ProcessStep">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence maxOccurs="unbounded">
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="input" type="{}InputParameter" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="output" type="{}OutputParameter" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="adapters" type="{}adapterType" minOccurs="0"/>
 *         &lt;element name="task" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="instance" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="method" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="order" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="criticalStep" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="failedStep" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="communicationMode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProcessStep", propOrder = {
    "name",
    "input",
    "output",
    "adapters",
    "task"
})
public class ProcessStep {

    @XmlElement(required = true)
    protected String name;
    // The schema sequence repeats, but each element is bound to a single field or list. Input and
    // output lists collect every occurrence across repeats.
    protected List<InputParameter> input;
    protected List<OutputParameter> output;
    // Null when no adapters element is present. No getter default is applied here, so callers must
    // check for null.
    protected AdapterType adapters;
    protected String task;
    @XmlAttribute(name = "instance")
    protected String instance;
    @XmlAttribute(name = "method")
    protected String method;
    // Primitive long: an absent order reads as 0, since there is no null state. Required is
    // checked only under validation.
    @XmlAttribute(name = "order", required = true)
    protected long order;
    // Boxed, so absence (null) can be kept apart from false and omitted again on marshalling.
    @XmlAttribute(name = "criticalStep")
    protected Boolean criticalStep;
    @XmlAttribute(name = "failedStep")
    protected Boolean failedStep;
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
     * Gets the value of the input property.
     * 
     * <p>  This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the nstance object.
     * This is why there is not a <CODE>set</CODE> method for the input property.
     * <p>  
     * For example, to add a new item, do as follows:
     * <pre>
     *    getInput().add(newItem);
     * </pre>
     * 
     * 
     * <p> 
     * Objects of the following type(s) are allowed in the list
     * {@link InputParameter }
     * 
     * 
     * @return
     *     The value of the input property.
     */
    public List<InputParameter> getInput() {
        // Lazy creation means an absent input element yields an empty, modifiable list that is
        // stored in the object.
        if (input == null) {
            input = new ArrayList<InputParameter>();
        }
        return this.input;
    }

    /**
     * Gets the value of the output property.
     * 
     * <p>  This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the nstance object.
     * This is why there is not a <CODE>set</CODE> method for the output property.
     * <p>  
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOutput().add(newItem);
     * </pre>
     * 
     * 
     * <p> 
     * Objects of the following type(s) are allowed in the list
     * {@link OutputParameter }
     * 
     * 
     * @return
     *     The value of the output property.
     */
    public List<OutputParameter> getOutput() {
        // Same lazy-list behaviour as getInput.
        if (output == null) {
            output = new ArrayList<OutputParameter>();
        }
        return this.output;
    }

    /**
     * Gets the value of the adapters property.
     * 
     * @return
     *     possible object is
     *     {@link AdapterType }
     *     
     */
    public AdapterType getAdapters() {
        return adapters;
    }

    /**
     * Sets the value of the adapters property.
     * 
     * @param value
     *     allowed object is
     *     {@link AdapterType }
     *     
     */
    public void setAdapters(AdapterType value) {
        this.adapters = value;
    }

    /**
     * Gets the value of the task property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTask() {
        return task;
    }

    /**
     * Sets the value of the task property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTask(String value) {
        this.task = value;
    }

    /**
     * Gets the value of the instance property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getInstance() {
        return instance;
    }

    /**
     * Sets the value of the instance property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setInstance(String value) {
        this.instance = value;
    }

    /**
     * Gets the value of the method property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMethod() {
        return method;
    }

    /**
     * Sets the value of the method property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMethod(String value) {
        this.method = value;
    }

    /**
     * Gets the value of the order property.
     * 
     */
    public long getOrder() {
        return order;
    }

    /**
     * Sets the value of the order property.
     * 
     */
    public void setOrder(long value) {
        this.order = value;
    }

    /**
     * Gets the value of the criticalStep property.
     * 
     */
    public boolean isCriticalStep() {
        // Null means the attribute was absent and is reported as false. The setter still accepts
        // null to clear it.
        if (criticalStep == null) {
            return false;
        } else {
            return criticalStep;
        }
    }

    /**
     * Sets the value of the criticalStep property.
     * 
     */
    public void setCriticalStep(Boolean value) {
        this.criticalStep = value;
    }

    /**
     * Gets the value of the failedStep property.
     * 
     */
    public boolean isFailedStep() {
        // Same null-to-false rule as isCriticalStep.
        if (failedStep == null) {
            return false;
        } else {
            return failedStep;
        }
    }

    /**
     * Sets the value of the failedStep property.
     * 
     */
    public void setFailedStep(Boolean value) {
        this.failedStep = value;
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
        // A step without its own mode reads as "ASYNC", not the enclosing Process's value. Any
        // inheritance from the Process must be done by the caller.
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
