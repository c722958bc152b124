package com.lorlevik.dpinfra.controller.core;

import com.infoengine.object.factory.Group;
import com.lorlevik.dpinfra.core.DPJob;
import com.lorlevik.dpinfra.core.ProcessStep;
import com.lorlevik.dpinfra.core.ProcessStepInstance;
import com.lorlevik.dpinfra.util.DPException;

import java.util.ArrayList;
import java.util.Map;

/**
 * <p>
 * This interface would help to isolate developers from using Infoengine api
 * directly and at the same time provide core capabilities to perform
 * asynchronous inter adapter communication. In adapter instance there would be
 * concrete implementations of this interface derived class would have the
 * implementation of this interface to provide capabilities to adapters. In
 * adapter context the API's of this interface would be used to get core
 * services of adapter to perform inter adapter communication.
 * </p>
 * 
 * 
 */

public interface DPCoreServices {

	/**
	 * Creates an object of the class as specified in the className parameter.
	 * 
	 * @param className
	 *            the name of the object.
	 * @return for success it will return refernce of the created object and
	 *         throws exception if any
	 */
	public Object createObject(String className) throws DPException;

	/**
	 * Updates an Object in the system / site
	 * 
	 * @param obj
	 *            object having latest changes
	 * @return latest view of Object
	 * @throws DPException
	 */
	public Object update(Object obj) throws DPException;

	/**
	 * Persist an Object in the system / site
	 * 
	 * @param fromObj
	 *            Object from which new persitable object to be created and
	 *            persisted
	 * @param targetContainer
	 *            Container where to-be-persisted Object shall reside
	 * @return
	 * @throws DPException
	 */
	public Object persistObject(Object fromObj, Object targetContainer) throws DPException;

	/**
	 * retrives the name of the adapter instance.
	 * 
	 * @return A String object containing the name of the adpater
	 */
	public String getAdapterInstanceName() throws DPException;

	/**
	 * returns the ProcessStep of the passed ProcessStepInstance
	 * 
	 * @return
	 * @throws DPException
	 */
	public ProcessStep getProcessStep(ProcessStepInstance pstepinstance) throws DPException;

	/**
	 * Check all predecessors failed or passed.
	 * 
	 * @param dpj
	 * @param curStep
	 * @return
	 * @throws DPException
	 */
	public boolean verifyAllPredecessorsStatus(DPJob dpj, ProcessStep curStep) throws DPException;

	/**
	 * Takes a job and returns one of its step instances.
	 */
	public ProcessStepInstance getProcessStepInstanceInProgress(DPJob dpj) throws DPException;

	/**
	 * Check if passed ProcessStep is first to execute in the distprocess
	 * 
	 * @param processStep
	 * @return
	 * @throws DPException
	 */
	public boolean isFirstJob(ProcessStep processStep) throws DPException;

	/**
	 * check if passed ProcessStep is last to be executed in the distprocess
	 * 
	 * @param processStep
	 * @return
	 * @throws DPException
	 */
	public boolean isLastJob(ProcessStep processStep) throws DPException;

	/**
	 * Fetches the failed step for the passed ProcessStep
	 * 
	 * @param processStep
	 * @return
	 * @throws DPException
	 */
	public ProcessStep fetchFailedStep(ProcessStep processStep) throws DPException;

	/**
	 * Takes a step and answers a yes/no question about it.
	 */
	public boolean isFailedStep(ProcessStep processStep) throws DPException;

	/**
	 * Provides the Failed ProcessStep instance
	 * 
	 * @param psi
	 * @param dpj
	 * @return
	 * @throws DPException
	 */
	public ProcessStepInstance getFailedStepInstance(ProcessStepInstance psi, DPJob dpj) throws DPException;

	/**
	 * Provides the ProcessStepInstance for passed ProcessStep and Job.
	 * 
	 * @param dpj
	 * @param processStep
	 * @return
	 * @throws DPException
	 */
	public ProcessStepInstance getProcessStepInstance(DPJob dpj, ProcessStep processStep) throws DPException;

	/**
	 * Upload file to ContentHolder. Style is an optional parameter.
	 * 
	 * @param style
	 * @param filePath
	 * @param psi
	 * @return
	 * @throws DPException
	 */
	public String uploadFileToContentHolder(String style, String filePath, ProcessStepInstance psi) throws DPException;

	/**
	 * uploadFileFromStagingAreaToContentHolder Mehtod allows to upload File
	 * from the staging area to the ContentHolder
	 * 
	 * @param filePath
	 * @param psi
	 * @return
	 * @throws DPException
	 */
	public String uploadFileFromStagingAreaToContentHolder(String filePath, ProcessStepInstance psi) throws DPException;

	/**
	 * Searches for objects having the 'name' property whose 'type' has
	 * 'value' associated with it.
	 * 
	 * @param name
	 * @param type
	 * @param value
	 * @return oids of object matching criterion
	 */
	public ArrayList<String> searchProperty(String name, String type, String value) throws DPException;

	/**
	 * Fetches the ProcessStepInstance based on persistence info
	 * 
	 * @param pstId
	 * @return
	 * @throws DPException
	 */
	public ProcessStepInstance fetchProcessStepInstance(String pstId) throws DPException;

	/**
	 * getPassFilePath Retrives passfile information
	 * 
	 * @return a String containing the path to a password file used by the
	 *         adapter
	 */
	public String getPassFilePath() throws DPException;

	/**
	 * 
	 * @param g
	 * @return
	 */
	public String downloadFileToStagingArea(Group g) throws DPException;

	/**
	 * Uploads a temporary file to the ContentHolder.
	 * 
	 * @param style
	 * @param fileName
	 * @param psi
	 * @return
	 * @throws DPException
	 */
	public String uploadFileToContentHolderFromTemp(String style, String fileName, ProcessStepInstance psi)
			throws DPException;

	/**
	 * gets properties name from the distproc.property files of addapter
	 * 
	 * @param name
	 * @return A String contaning the property name provided
	 * @throws DPException
	 */
	public String getPropertyName(String name) throws DPException;

	/**
	 * refresh Refreshes an Object
	 * 
	 * @param obj
	 * @return
	 * @throws DPException
	 */
	public Object refresh(Object obj) throws DPException;

	/**
	 * getUsername
	 * 
	 * @return a string containing the user id in which the method is executed
	 */
	public String getUsername() throws DPException;

	/**
	 * isAdapterInline Checks if the adapter is inline or outline
	 * 
	 * @param adapter
	 * @return a boolean true if the adapter is the inline adapter and vice versa
	 * @throws DPException
	 */
	public boolean isAdapterInline(String adapter) throws DPException;

	/**
	 * Retrieves the value associated with key passed as parameter from key store
	 * data file.
	 * 
	 * @param key
	 * @return String - key value
	 * @throws DPException
	 */
	public String getKeyStoreValue(String key) throws DPException;

	/**
	 * Gets a lock
	 * 
	 * @param extension
	 * @return
	 * @throws DPException
	 */
	public String getLock(String extension) throws DPException;

	/**
	 * Notifies on basis of lock name
	 * 
	 * @param lockName
	 * @throws DPException
	 */
	public void notifyOn(String lockName) throws DPException;

	/**
	 * Waits till notification arrives
	 * 
	 * @param lockName
	 * @throws DPException
	 */
	public void waitOn(String lockName) throws DPException;

	/**
	 * Waits till notification arrives or the wait period ends
	 * 
	 * @param lockName
	 * @param waitPeriod
	 * @throws DPException
	 */
	public void waitOn(String lockName, long waitPeriod) throws DPException;

	/**
	 * get Communication mode to be used
	 * 
	 * @param step
	 *            - ProcessStep
	 * @return
	 * @throws DPException
	 */
	public String getCommunicationMode(ProcessStep step) throws DPException;

	/**
	 * similar to above API ProcessStepInstance
	 * 
	 * @param step
	 *            - ProcessStepInstance
	 * @return
	 * @throws DPException
	 */
	public String getCommunicationMode(ProcessStepInstance step) throws DPException;

	/**
	 * Retrives distproc.properties parameter value (String)
	 * 
	 * @param propertyName
	 * @return
	 * @throws DPException
	 */
	public String getDistProcProperty(String propertyName) throws DPException;

	/**
	 * Method will be implemented to return Status/Error Map
	 * 
	 * @param processStepInstance
	 *            - ProcessStepInstance
	 * @param methodName
	 * @return
	 * @throws DPException
	 */
	public Map<String, String> getAppSpecificStatusMap(ProcessStepInstance processStepInstance, String methodName)
			throws DPException;

}
