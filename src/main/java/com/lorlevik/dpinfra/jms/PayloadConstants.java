/*
 * Holds the shared string constants: group and element names, JMS property and header attribute
 * keys used by Payload, communication mode names and status words.
 */
package com.lorlevik.dpinfra.jms;

public interface PayloadConstants
{
	String DEFAULT_POST_MSG_TASK = "postMsg.xml";
	String DEFAULT_DISPATCH_TASK = "/com/lorlevik/dpimpl/DispatchTask.xml";
	String DEFAULT_GROUP_OUT = "groupout";
	/**
	 * A group whose message matches this value is sent by Payload.ie2jms as file bytes rather than
	 * XML.
	 */
	String FILE_GROUP = "FILE_GROUP";
	String FILE = "FILE";
	String PAYLOAD = "payload";
	String HEADER = "header";
	String PROCESSSTEPINSTANCE = "processstepinstance";
	String DPCORESERVICES = "dpcoreservices";
	String INPUTS = "inputs";
	String OUTPUTS = "outputs";
	String TASK_URI = "taskuri";
	String REPOSITORY_NAME = "repositoryname";
	String COMMUNICATION_MODE = "communicationmode";
	String ASYNC = "ASYNC";
	String ASYNC_FTP = "ASYNC_FTP";
	String ASYNC_HTTP = "ASYNC_HTTP";
	String SYNC_FTP = "SYNC_FTP";
	String SYNC_HTTP = "SYNC_HTTP";
	String SYNC = "SYNC";
	String EQUAL = "=";
	String LINE_SEPARATOR = ",";
	String ADD_GROUP = "addGroup";
	String GET_GROUP = "getGroup";
	String SET_USERNAME = "setUsername";
	String USERNAME = "username";
	String EXECUTE = "execute";
	/**
	 * Joins "payload" and the step instance in the name of a received file group.
	 */
	String SEPARATOR = "@";
	String TEXT_HTML = "text/html";
	String ACTION = "action";
	String DIRECTION = "direction";
	String QUEUE = "queue";
	/**
	 * The digest, passfile and encryption keys serve both as header attribute names and as JMS
	 * property names.
	 */
	String DIGEST = "digest";
	String PASSFILE = "passfile";
	String INPROGRESS = "inprogress";
	String END = "end";
	String FILE_STATUS = "filestatus";
	String FILENAME = "filename";
	String DOWNLOAD_FILE_PATH = "downloadfilepath";
	/**
	 * Together with TEMP, this forms the temp/distproc folders under the home path where received
	 * files are written.
	 */
	String DIST_PROC = "distproc";
	String TEMP = "temp";
	String DEFAULT_URL = "http://localhost:8080/distproc";
	String STEPID = "stepid";
	String JOBID = "jobid";
	String ENC_RANDOM_KEY = "encrandomkey";
	String ENC_INSTANCE = "encinstance";
	String ENC_SIGNED_INSTANCE = "encsignedinstance";
	String CUSTOM_WEBJECT_VERSION = "customwebjectversion";
	String CORE_WEBJECT_VERSION = "corewebjectversion";
	String DIAGNOSE = "_diagnose";
	String SUCCESS = "success";
	String BUSY = "busy";
	String WAITING = "waiting";
	String TIME_TO_LIVE = "TIME_TO_LIVE";
	String GROUP_OUT = "GROUP_OUT";
	String WHERE = "WHERE";
	String WAIT_TIME = "WAIT_TIME";
	String DELETE = "DELETE";

}
