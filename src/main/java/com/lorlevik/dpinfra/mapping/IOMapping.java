/*
 * Holds one mapping rule between two IOObjects as plain bean state: an input key, an output key,
 * and a transformer reference and action name kept as strings, plus a string parameter map. It
 * only stores these values; nothing here checks them or runs a transformation.
 */
package com.lorlevik.dpinfra.mapping;

import com.lorlevik.windchill.annotations.FrozenSerializable;

import java.io.Serializable;
import java.util.Map;

/**
 * IOMapping defines a coupling between two IOObjects.
 */
@FrozenSerializable
public class IOMapping implements Serializable {

    private String inputKey;
    private String outputKey;

    private String mappingTransformer;
    private String transformActionName;

    /**
     * Stored and returned by reference, so changes made through the getter or through the caller's
     * map are shared.
     */
    private Map<String, String> paramMap;

    /**
     * Serialized instances deserialize only while this value matches the class.
     */
    static final long serialVersionUID = 1;

    /**
     * @return the transformActionName
     */
    public String getTransformActionName() {
        return transformActionName;
    }

    /**
     * @param transformActionName the transformActionName to set
     */
    public void setTransformActionName(String transformActionName) {
        this.transformActionName = transformActionName;
    }

    /**
     * @return the paramMap
     */
    public Map<String, String> getParamMap() {
        return paramMap;
    }

    /**
     * @param paramMap the paramMap to set
     */
    public void setParamMap(Map<String, String> paramMap) {
        this.paramMap = paramMap;
    }

    public String getInputKey() {
        return inputKey;
    }

    public void setInputKey(String inputKey) {
        this.inputKey = inputKey;
    }

    public String getMappingTransformer() {
        return mappingTransformer;
    }

    public void setMappingTransformer(String mappingTransformer) {
        this.mappingTransformer = mappingTransformer;
    }

    public String getOutputKey() {
        return outputKey;
    }

    public void setOutputKey(String outputKey) {
        this.outputKey = outputKey;
    }


}
