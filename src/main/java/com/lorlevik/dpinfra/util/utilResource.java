/*
 * Defines the message catalogue for the utility code. Each public constant is a lookup key, and
 * the RBEntry annotation above it carries the default English text for that key. The keys are the
 * decimal strings 0 through 25, matching the numbered comments, so code refers to a message
 * through its constant rather than its text. Messages containing {0} or {1} are patterns whose
 * placeholders are filled by arguments supplied when the message is formatted. Entry 13 uses {0}
 * twice, so one argument fills both places, and entry 25 takes two arguments: the action, then
 * what it completed on.
 */
package com.lorlevik.dpinfra.util;

import wt.util.resource.RBEntry;
import wt.util.resource.RBUUID;
import wt.util.resource.WTListResourceBundle;

/**
 * The RBUUID value matches this class's fully qualified name. The sibling en, en_GB and en_US
 * bundles declare no entries, so lookups in those locales resolve to the text declared here. A new
 * message needs a new constant with the next unused key string, which would be 26. Two constants
 * that share a key string would point to the same entry.
 */
@RBUUID("com.lorlevik.dpinfra.util.utilResource")
public final class utilResource extends WTListResourceBundle {
	/* 0 */
	@RBEntry("The task {0} failed with exception. Not able to execute the task successfully.")	
	public static final String TASK_EXEC_FAILED = "0";
	/* 1 */
	@RBEntry("The directory path which specifies the location of public and private key is null.")
	public static final String DIR_PATH_NULL = "1";
	/* 2 */
	@RBEntry("The directory path {0} passed is not a valid path or doesn't exists.")
	public static final String DIR_PATH_NOT_EXISTS = "2";
	/* 3 */
	@RBEntry("Unable to read the public key. The public key may be corrupt.")
	public static final String PUBLIC_KEY_CORRUPT = "3";
	/* 4 */
	@RBEntry("The specified path {0} doesn't contain the Public Key.")
	public static final String PUBLIC_KEY_NOT_FOUND = "4";
	/* 5 */
	@RBEntry("The specified path {0} doesn't contain the Private Key.")
	public static final String PRIVATE_KEY_NOT_FOUND = "5";
	/* 6 */
	@RBEntry("Unable to read the private key. The private key may be corrupt.")
	public static final String PRIVATE_KEY_CORRUPT = "6";
	/* 7 */
	@RBEntry("Unable to locate the distributed properties file.")
	public static final String DIST_PROC_NOT_FOUND = "7";
	/* 8 */
	@RBEntry("Error occurred while writing the Public/Private key.")
	public static final String ERROR_WHILE_WRITING = "8";
	/* 9 */
	@RBEntry("Error occurred while decrypting the encoded data.")
	public static final String ERROR_WHILE_DECRYPTING = "9";
	/* 10 */
	@RBEntry("Error occurred while encoding the data.")
	public static final String ERROR_WHILE_ENCRYPTING = "10";
	/* 11 */
	@RBEntry("Error occurred while initializing the cipher.")
	public static final String ERROR_WHILE_INITIALIZING_CIPHER = "11";
	/* 12 */
	@RBEntry("Unable to locate the adapter properties file in the location {0}.")
	public static final String ADAPTER_INFO_FILE_NOT_FOUND = "12";
	/* 13 */
	@RBEntry("The adapter is not configured for the {0} action. Restart the adapter after configuring the {0} action.")
	public static final String ADAPTER_INFO_NOT_FOUND = "13";
	/* 14 */
	@RBEntry("The adapter is not configured for the {0} action.")
	public static final String ADAPTER_INFO_NOT_FND = "14";
	/* 15 */
	@RBEntry("Execution Point for the Operation is still to be activated.")
	public static final String DIAGNOSE_OP_TOBE_ACTIVATED = "15";
	/* 16 */
	@RBEntry("The progress of the operation can not be tracked, please repeat the action after some time. If this persists after several tries, please cancel the job and contact your system administrator.")
	public static final String DIAGNOSE_OP_CANNOT_TRACKED = "16"; 
	/* 17 */
	@RBEntry("Execution point for the Operation is activated.")
	public static final String DIAGNOSE_OP_IS_ACTIVATED = "17";
	/* 18 */
	@RBEntry("Execution point processing is completed.")
	public static final String DIAGNOSE_OP_IS_COMPLETE = "18";
	/* 19 */
	@RBEntry("Job has not started yet.")
	public static final String DIAGNOSE_OP_JOB_NOT_STARTED = "19";
	/* 20 */
	@RBEntry("Unable to create the directory {0}.")
	public static final String ERROR_CREATING_DIR = "20";
	/* 21 */
	@RBEntry("The method fails to download file from the following url {0}.")
	public static final String ERROR_DOWNLOADING_FILE_FROM_URL = "21";
	/* 22 */
	@RBEntry("The file name provided is null. Please specify the valid file.")
	public static final String ERROR_FILE_NULL = "22";
	/* 23 */
	@RBEntry("The property specified is null.")
	public static final String ERROR_PROPERTY_NAME_NULL = "23";
	/* 24 */
	@RBEntry("The service name is null. Please specify the 'serviceName' key in the input values")
	public static final String ERROR_SERVICE_NAME_NULL = "24";
	/* 25 */
	@RBEntry("{0} action completed on {1}")
	public static final String TASK_COMPLETED = "25";
}
