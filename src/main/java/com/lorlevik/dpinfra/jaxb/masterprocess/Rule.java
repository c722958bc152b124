package com.lorlevik.dpinfra.jaxb.masterprocess;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Rule complex type.
 * <p> 
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Rule">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="from-outputkey" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="to-inputkey" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="mappingClass" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element ref="{}transformAction" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Rule", propOrder = {
    "fromOutputkey",
    "toInputkey",
    "mappingClass",
    "transformAction"
})
public class Rule {

    // Hyphenated XML names are mapped to camel-case fields here. propOrder uses the field names,
    // not the XML names.
    @XmlElement(name = "from-outputkey", required = true)
    protected String fromOutputkey;
    @XmlElement(name = "to-inputkey", required = true)
    protected String toInputkey;
    // Optional. Null when absent, with no default in the getter.
    protected String mappingClass;
    // Bound through an element reference to the global transformAction element, so its name and
    // namespace come from that declaration.
    protected TransformAction transformAction;

    /**
     * Gets the value of the fromOutputkey property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFromOutputkey() {
        return fromOutputkey;
    }

    /**
     * Sets the value of the fromOutputkey property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFromOutputkey(String value) {
        this.fromOutputkey = value;
    }

    /**
     * Gets the value of the toInputkey property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getToInputkey() {
        return toInputkey;
    }

    /**
     * Sets the value of the toInputkey property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setToInputkey(String value) {
        this.toInputkey = value;
    }

    /**
     * Gets the value of the mappingClass property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMappingClass() {
        return mappingClass;
    }

    /**
     * Sets the value of the mappingClass property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMappingClass(String value) {
        this.mappingClass = value;
    }

    /**
     * Gets the value of the transformAction property.
     * 
     * @return
     *     possible object is
     *     {@link TransformAction }
     *     
     */
    public TransformAction getTransformAction() {
        return transformAction;
    }

    /**
     * Sets the value of the transformAction property.
     * 
     * @param value
     *     allowed object is
     *     {@link TransformAction }
     *     
     */
    public void setTransformAction(TransformAction value) {
        this.transformAction = value;
    }

}
