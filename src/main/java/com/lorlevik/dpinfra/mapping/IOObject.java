/*
 * Carries a keyed set of values between process steps, along with a type marker and a required
 * flag. The values are kept twice: in the values vector, and in orgValue, a List that setOrgValues
 * grows whenever values are set or added. The no-argument constructor starts with an empty vector,
 * while the three-argument constructor keeps the caller's vector and leaves orgValue null.
 */
package com.lorlevik.dpinfra.mapping;

import com.lorlevik.windchill.annotations.FrozenSerializable;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * IOObject is the object that is consumed by each process step and produced for
 * the next process step.
 *
 */
@FrozenSerializable
public class IOObject  implements Serializable {

    private String key;
    private Object type; //Primitive Type  or IBA or any other Windchill Object
    private Vector<Object> values;

    private Object orgValue; // Value can be either a single Object or a Vector

    private boolean required = false;
    
    private static final String VALUE_SEPARATOR = ",";
   
  
    static final long serialVersionUID = 1;

    public IOObject(String key, Object type, Vector<Object> ar) {
        this.key = key;
        this.type = type;
        this.values = ar;
      
    }

    public IOObject() {
        this.values = new Vector<Object>();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }

    /**
     * Returns the live vector, so items added through it skip orgValue.
     */
    public Vector getValues() {
        return values;
    }

    public void setValues(Vector<Object> ar) {
        this.values = ar;
        // orgValue is appended to, not reset: setting [a, b] and then [c] leaves values as [c] but
        // orgValue as [a, b, c].
        for(Object value : ar)
        setOrgValues(value);
    }

    public Object getOrgValues() {
        return orgValue;
    }

    /**
     * Sets value in 'orgValue' Object as a List of Object
     */
    private void setOrgValues(Object value) {
        // A null orgValue starts a one-element Vector, and once it is a List, each later value is
        // appended to it.
        if(orgValue != null)
        {
            if(orgValue instanceof List)
                ((List) orgValue).add(value);
            else
                this.orgValue = value;
        }
        else
        {
            List tempList = new Vector<Object>(1);
            tempList.add(value);
            this.orgValue = tempList;
        }
    }
   
    public void addValues(IOObject inputObject){
        Vector<Object> inputValues = inputObject.getValues();
        // Null or empty input changes nothing, but a null values vector from the three-argument
        // constructor makes addAll throw.
        if(null==inputValues || inputValues.isEmpty())
            return;
        this.values.addAll(inputValues);
        for (Object obj : inputValues) {
            setOrgValues(obj);
        }
    }
    public void addValues(Vector<Object> inputValues){
        if(null==inputValues || inputValues.isEmpty())
            return;
        this.values.addAll(inputValues);
        for (Object obj : inputValues) {
            setOrgValues(obj);
        }
    }
  

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
