package com.lorlevik.dpinfra.jaxb.masterprocess;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for adapterType complex type.
 * <p> 
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="adapterType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="adapter" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "adapterType", propOrder = {
    "adapter"
})
public class AdapterType {

    // Marked required so the schema's element with maxOccurs unbounded must appear at least once.
    // The field itself stays null until the getter or the unmarshaller fills it.
    @XmlElement(required = true)
    protected List<String> adapter;

    /**
     * Gets the value of the adapter property.
     * 
     * <p>  This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the nstance object.
     * This is why there is not a <CODE>set</CODE> method for the adapter property.
     * <p>  
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAdapter().add(newItem);
     * </pre>
     * 
     * 
     * <p> 
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     * @return
     *     The value of the adapter property.
     */
    public List<String> getAdapter() {
        // Lazily creates the list, so callers never get null. An absent element and an empty list
        // look the same to callers.
        if (adapter == null) {
            adapter = new ArrayList<String>();
        }
        return this.adapter;
    }

}
