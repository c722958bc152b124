package com.lorlevik.dpinfra.mapping;

/**
 * Default Transformer which just returns the target object passed to it.
 *
 * 
 */
public class DefaultMappingTransformer implements MappingTransformer {

    @Override
    public IOObject transform(IOObject src, IOObject trg) {

        // The source is ignored, so the target passes through unchanged.
        return trg;
    }
}
