/*
 * Declares the job package's localized error messages as a Windchill resource bundle. Each public
 * constant holds a numeric string key, and its RBEntry annotation carries the English text, where
 * {0} marks a slot for one argument. DPInvokeFirstStep names this class as its message resource.
 */
package com.lorlevik.dpinfra.job;

import wt.util.resource.RBEntry;
import wt.util.resource.RBUUID;
import wt.util.resource.WTListResourceBundle;

//@formatter:off
@RBUUID("com.lorlevik.dpinfra.job.jobResource")
public final class jobResource extends WTListResourceBundle {

	@RBEntry("The task {0} failed with exception. Not able to execute the task successfully.")
	public static final String TASK_EXEC_FAILED = "0";

	@RBEntry("Unable to create the object from the String {0}.")
	public static final String ERR_CREATING_OBJ = "1";

	@RBEntry("Error Reading properties file: {0}.")
	public static final String ERR_READING_PROP_FILE = "2";

	/**
	 * The one message with no {0} slot, so it is formatted without an argument.
	 */
	@RBEntry("Adapter instance does not exists.")
	public static final String NO_INSTANCE_FOUND = "3";

	@RBEntry("Fail to persist data {0}.")
	public static final String ERR_PERSIST_OBJ = "4";

	@RBEntry("Authorization failed, the user is not authorized to update the object {0}. ")
	public static final String NOT_AUTHORIZED = "5";

	@RBEntry("The user is not allowed to modify the object {0}.")
	public static final String MODIFY_NOT_ALLOWED = "6";

	@RBEntry("{0} no longer exists in the database.")
	public static final String OBJECT_DOESNT_EXIST = "7";

	@RBEntry("Failed to update the object {0}.")
	public static final String ERR_UPDATING_OBJ = "8";

	@RBEntry("Unable to fetch the process step from its instance {0}.")
	public static final String ERR_FETCHING_PROCESSSTEP = "9";

	/**
	 * Keys run from 0 to 11 as strings, so a new entry needs an unused key, such as 12.
	 */
	@RBEntry("Error while fetching predecessors for the given process step {0}.")
	public static final String ERR_FETCHING_PREDECESSORS = "10";
	
	@RBEntry("Error while fetching successors for the given process step {0}.")
	public static final String ERR_FETCHING_SUCCESSORS = "11";

}
//@formatter:on
