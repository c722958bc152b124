package com.lorlevik.dpinfra.jms;

import com.infoengine.object.factory.Group;
import com.infoengine.util.IEException;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

/**
 * Serializable so it can travel in a message. All fields except repositoryName are serialized, so
 * the Group and map contents must be serializable too.
 */
public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    private Group taskInputGrp;

    private String stepInstanceIdentifier;

    private String taskUri;

    /**
     * Transient, so it is null after deserialization, and createParamTable will throw until it is
     * set again.
     */
    private transient String repositoryName;

    private Map headerAttributes;

    private Hashtable<String, Object> propertyMap;

    private Map paramMap;
    
    private String jobId;

    private String postTaskUri;

    private String type;

    public Message() {
    }

    
    /**
     * @param taskInputGrp
     *            that contains the data to be sent as message
     */
    public Message(Group taskInputGrp) {
        this.taskInputGrp = taskInputGrp;

    }

    public Group getTaskInputGrp() {
        return taskInputGrp;
    }

    public void setTaskInputGrp(Group taskInputGrp) {
        this.taskInputGrp = taskInputGrp;
    }

    /**
     * 
     * @return the stepInstanceIdentifier
     */
    public String getStepInstanceIdentifier() {
        return stepInstanceIdentifier;
    }

    /**
     * 
     * @param stepInstanceIdentifier
     */
    public void setStepInstanceIdentifier(String stepInstanceIdentifier) {
        this.stepInstanceIdentifier = stepInstanceIdentifier;
    }

    public static void main(String args[]) {
    }

    public String getPostTaskUri() {
        return postTaskUri;
    }

    public void setPostTaskUri(String postTaskUri) {
        this.postTaskUri = postTaskUri;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTaskUri() {
        return taskUri;
    }

    /**
     * @param taskUri
     */
    public void setTaskUri(String taskUri) {
        this.taskUri = taskUri;
    }

    public String getRepositoryName() {
        return repositoryName;
    }

    /**
     * Name of the repository
     * 
     * @param repositoryName
     */
    public void setRepositoryName(String repositoryName) {
        this.repositoryName = repositoryName;
    }

    /**
     * @return the paramMap
     */
    public Map getParamMap() {
        return paramMap;
    }

    /**
     * @param paramMap
     *            set the paramMap
     */
    public void setParamMap(Map paramMap) {
        this.paramMap = paramMap;
    }


    /**
     * Posts the Message with the "payload" payload type.
     * 
     * @param destination
     * @param target
     * @param payloadType
     *            passed on as the mode of the post
     * @throws IEException
     */
    public void post(String destination, String target, String payloadType) throws IEException {
        post(destination, target, "payload", payloadType);
    }

    /**
     * Posts the Message. In ASYNC mode it is posted to MOM, otherwise the task is dispatched
     * and its result returned.
     * 
     * @param destination
     * @param target
     * @param payloadType
     * @param mode
     * @return Object the result of the dispatched task, null in ASYNC mode
     * @throws IEException
     */
    public Object post(String destination, String target, String payloadType, String mode) throws IEException {
        Object result = null;

        if (null == destination || destination.length() < 1)
            throw new IEException();
        if (null == target || target.length() < 1)
            throw new IEException();

        // Builds the group from header attributes and params only when none was given. A preset
        // group is reused as is, apart from being renamed below.
        if (null == taskInputGrp) {
            taskInputGrp = MessageHelper.writeGroup(stepInstanceIdentifier, headerAttributes, paramMap, payloadType, mode);
        }

        // Example: payloadType "payload" with step id "S1" gives "payload@S1". This is both the
        // group name and the "inputs" property.
        String inputsName = payloadType + "@" + stepInstanceIdentifier;

        taskInputGrp.setName(inputsName);
        // Throws if stepInstanceIdentifier and payloadType would make an invalid property. The
        // property is stored before the param table is built so it gets copied into it.
        setStringProperty("inputs", inputsName);

        Hashtable paramtable = createParamTable();

        MessageHelper msgUtil = new MessageHelper();

        // Any mode containing "ASYNC" (case-insensitive) posts without waiting. Every other mode
        // dispatches and returns the task result.
        if (mode.toUpperCase().contains("ASYNC")) {
            if (null != postTaskUri) {
                msgUtil.postToMOM(taskInputGrp, destination, target, postTaskUri, paramtable);
            } else {
                msgUtil.postToMOM(taskInputGrp, destination, target, paramtable);
            }
        } else {
            result = msgUtil.dispatchTask(taskInputGrp, destination, target, paramtable);
        }
        return result;

    }

    public Hashtable<String, Object> createParamTable() throws IEException {
        Hashtable<String, Object> paramTable = new Hashtable<String, Object>();

        // mandatory attributes which needs to be set
        if (null == repositoryName) {
            // Checked before anything else is added, so a message without a repository never
            // produces a partial table.
            throw new IEException("Enter repository name");
        }
        if (null != taskUri) {
            paramTable.put("taskuri", taskUri);
        }
        // Hashtable rejects null values, so a null stepInstanceIdentifier throws
        // NullPointerException here.
        paramTable.put("processstepinstance", stepInstanceIdentifier);
        paramTable.put("repositoryname", repositoryName);
        // User properties are copied last, so a property named "taskuri" or "repositoryname"
        // overwrites the built-in entry.
        if (null != propertyMap) {
            for (String name : propertyMap.keySet()) {
                Object value = propertyMap.get(name);
                paramTable.put(name, value);
            }
        }

        return paramTable;
    }

    /**
     * Sets the property on the message
     * 
     * @param name
     * @param value
     * @throws IEException
     */
    public void setStringProperty(String name, String value) throws IEException {
        validateAndSetProperty(name, value);
    }

    /**
     * validates the name for reserved words and property value for null
     * 
     * @param name
     * @param value
     */
    protected void validateAndSetProperty(String name, String value) throws IEException {
        if (name == null || name.trim().equals("")) {
            throw new IEException();
        }
        if (value == null) {
            throw new IEException();
        }
        // These names are refused case-insensitively. They match reserved words of JMS message
        // selectors.
        if ("NULL".equalsIgnoreCase(name) || "TRUE".equalsIgnoreCase(name) || "FALSE".equalsIgnoreCase(name)
                || "NOT".equalsIgnoreCase(name) || "AND".equalsIgnoreCase(name) || "OR".equalsIgnoreCase(name)
                || "BETWEEN".equalsIgnoreCase(name) || "LIKE".equalsIgnoreCase(name) || "IN".equalsIgnoreCase(name)
                || "IS".equalsIgnoreCase(name)) {
            throw new IEException();
        }

        setProperty(name, value);
    }

    /**
     * Created on first use. Putting the same name again replaces the earlier value.
     */
    private void setProperty(String name, Object value) {
        if (null == propertyMap) {
            propertyMap = new Hashtable<String, Object>();
        }
        propertyMap.put(name, value);
    }

    /**
     * gets the string property
     * 
     * @param name
     * @return
     */
    public String getStringProperty(String name) {
        // Returns null both when the property is missing and when no properties were ever set.
        // Non-string values are converted with String.valueOf.
        if (propertyMap != null) {
            Object obj = propertyMap.get(name);
            if (obj != null) {
                if (obj instanceof String) {
                    return (String) obj;
                } else {
                    return String.valueOf(obj);
                }
            }
        }

        return null;
    }

    /**
     * @return headerAttributes
     */
    public Map getHeaderAttributes() {
        return headerAttributes;
    }

    /**
     * @param headerAttributes
     *            to set
     */
    public void setHeaderAttributes(Map headerAttributes) {
        this.headerAttributes = headerAttributes;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }
}
