package com.lorlevik.dpinfra.mapping;

/**
 * This is the interface to be implemented by different Mapping Transformers.
 * 
 *
 */
public interface MappingTransformer {

    /**
     * Implementations return the output object to use; outputObj may be returned unchanged.
     */
    IOObject transform(IOObject inputObj, IOObject outputObj);
}
