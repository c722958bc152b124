package com.lorlevik.dpinfra.controller.core;

import com.infoengine.object.factory.Group;
import com.lorlevik.dpinfra.core.ProcessStepInstance;
import com.lorlevik.dpinfra.util.DPException;

import java.util.Map;

/**
 * This interface defines the base <code>DPTaskDelegate</code> which acts as
 * delgates to the real implementation. All the implementing classes must have the
 * implementation for the mehtods defined here. The concrete instance
 * are provide the instance of <code>DPCoreServices</code> which can be use for
 * adapter core services like communication, authentication etc.
 * 
 * 
 */

public interface DPTaskDelegate {

    /**
     * Method will be implemented to invoke the task.
     * 
     * @param psi                   - Process step instance.
     * @param grpCreatorWrapper     - infoengine group creator wrapper.
     * @param jobParams             - Job parameters
     * @throws DPException
     */
    public void invokeTask(ProcessStepInstance psi,DPCoreServices grpCreatorWrapper,Map jobParams) throws DPException;

    /**
     * Method will be implemented to perform task response to client using string as input
     * message passed as string .
     * 
     * @param jobId    - Job id               
     * @param stepId   - Job step id        
     * @param message  - input message 
     * 
     * @throws DPException
     */
    public void taskResponse(String jobId, String stepId, String message) throws DPException;

    /**
     * Method will be implemented to perform task response to client using group as input 
     * in response group object is passed while in async task         
     * 
     * @param jobId     - Job id
     * @param stepId    - Job step id
     * @param grp       - in response group object is passed 
     * 
     * @throws DPException
     */
    public void taskResponse(String jobId, String stepId, Group grp) throws DPException;

    /**
     * Method will be implemented to perform task response to client using group as input
     * In this group object is passed while in async task
     * 
     * @param psi       - process step instance
     * @param grpCreatorWrapper - infoengine group creator wrapper
     * @param grp       - in response group object is passed 
     * 
     * @throws DPException
     */
    public void taskResponse(ProcessStepInstance psi,DPCoreServices grpCreatorWrapper, Group grp) throws DPException;

}
