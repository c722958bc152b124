package com.lorlevik.dpinfra.controller.core;

/**
 * This interface mandates the implementation of methods in derived Factory
 * classes. The adapter developers will extends this class provide the
 * implementation for the creation of concrete <code>DPTaskDelegate</code> instances.
 * 
 *
 */
public interface DPDelegateFactory {

    /**
     * Provides the instance of <code>DPCoreServices</code>
     *
     * @return DPCoreServices
     */
    public abstract DPCoreServices getInstance();

    /**
     * Returns the delegate registered under the given name.
     */
    public abstract DPTaskDelegate getDelegate(String name);
}
