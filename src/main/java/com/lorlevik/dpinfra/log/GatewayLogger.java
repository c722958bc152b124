package com.lorlevik.dpinfra.log;

import com.lorlevik.dpinfra.controller.core.DPCoreServices;
import com.lorlevik.dpinfra.core.ProcessStepInstance;
import com.lorlevik.dpinfra.util.DPException;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Level;

import wt.util.WTProperties;

/**
 * Simple logging utility class for the Gateway. All SupportSteps should get a
 * handle to their Logger object using the methods defined in this class.
 * <P/>
 * Each ProcessStepInstance logs into its own file below the DistProc
 * sub-directory of the temporary folder. Log files can be uploaded to the
 * content holder of the ProcessStepInstance.
 *
 */
public class GatewayLogger {

    /**
     * The {@link wt.util.WTProperties} key used to store the log level of
     * all loggers created via this utility class.
     */
    private static final String LOG_LEVEL = "com.lorlevik.windchill.distproc.gateway.log.level";

    /**
     * The suffix used for log files
     */
    private static final String LOG_FILE_SUFFIX = ".log";

    /**
     * The {@link org.apache.log4j.Level} used by default for all loggers
     * created via this utility class. This can be overridden via the
     * {@link #LOG_LEVEL} property in the wt.properties file. If not specified,
     * defaults to {@link org.apache.log4j.Level#INFO}
     */
    private static Level DEFAULT_LOG_LEVEL = Level.INFO;

    private static String TEMP_LOG_LOCATION;

    private static WTProperties properties = null;

    static {

        try {
            // If reading the properties fails, TEMP_LOG_LOCATION stays null and log paths start
            // with "null".
            properties = WTProperties.getLocalProperties();
            String tempLocation = properties.getProperty("wt.temp");
            String logLevel = properties.getProperty(LOG_LEVEL);
            if (logLevel != null) {
                // An unrecognized level name falls back to INFO rather than failing class loading.
                DEFAULT_LOG_LEVEL = Level.toLevel(logLevel, Level.INFO);
            }
            // for Gateway logging, a DistProc sub-directory is required so
            // that they can removed without affecting all other files in the
            // temp folder
            TEMP_LOG_LOCATION = tempLocation + File.separator + "DistProc";

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a {@link DPLogger} for the ProcessStepInstance.
     * The log file will be created using the <code>ProcessStep</code> name.
     * 
     *
     * @param psInst
     *            The ProcessStepInstance
     * @return The log writer object for the ProcessStepInstance
     */
    public static DPLogger getLogger(ProcessStepInstance psInst) {
        return getLogger(psInst, null);
    }

    /**
     * Creates a {@link DPLogger} for the ProcessStepInstance.
     * If null is passed in as a name, the log file will be created using
     * the <code>ProcessStep</code> name.
     *  
     * @param psInst The ProcessStepInstance
     * @param name The name of the log file
     * @return The log writer object for the ProcessStepInstance
     */
    public static DPLogger getLogger(ProcessStepInstance psInst,
                                 String name) {
        String logName = name;
        if (logName == null) {
            // With no name given, the file is named after the step, for example "Convert" becomes
            // "Convert.log".
            logName = psInst.getProcessStep().getName() + LOG_FILE_SUFFIX;
        }
        return getLogger(getLoggerLocation(psInst), logName);
    }

    private static String getLoggerLocation(ProcessStepInstance psi) {
        // A null instance gives an empty location, so the path ends with a separator directly
        // under DistProc.
        String location = "";
        if (psi != null) {
            String psiOID = psi.getId();
            // Builds DistProc/LOG_<job id>/<instance id>, so each job and step instance gets its
            // own folder.
            location = "LOG_" + getObjectId(psi.getJob().getId()) + File.separator + getObjectId(psiOID);
        }
        return TEMP_LOG_LOCATION + File.separator + location;
    }

    private static String getObjectId(String objID) {
        // Keeps the text after the first colon, for example "Type:123" becomes "123"; an id with
        // no colon is returned unchanged.
        return objID.substring(objID.indexOf(":") + 1);
    }

    /**
     * Creates a {@link DPLogger}
     * @param loggerName The name of the logger
     * @return The log writer object
     */
    public static DPLogger getLogger(String loggerName) {
        return getLogger(TEMP_LOG_LOCATION, loggerName + LOG_FILE_SUFFIX);
    }
    
    private static DPLogger getLogger(String logLocation, String logName) {
        return DPLogger.getLogger(logLocation, logName, DEFAULT_LOG_LEVEL);
    }

    public static DPLogger getLogger(Class aClass) {
        return getLogger(aClass.getName());
    }

    public static void cleanupAndClose(DPLogger logger) {
        String fileName = logger.getLogFile();
        // The logger is closed before deletion so the file is no longer held open.
        logger.close();
        File f = new File(fileName);
        File dir = dirToDelete(f);
            // Deletes the whole top folder below DistProc; if that fails, only the log file itself
            // is removed.
            if (!deleteDir(dir)) {
                f.delete();
            }

    }

    // Returns the topmost file or directory below the DistProc directory
    private static File dirToDelete(File aFile) {
        // Walks up the parents until one is named DistProc; a file outside such a tree reaches the
        // root and fails with a null pointer.
        if (aFile.getParentFile().getName().equals("DistProc")) {
            return aFile;
        } else {
            return dirToDelete(aFile.getParentFile());
        }
    }

    private static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // Any child that cannot be deleted stops the walk and leaves the remaining entries in
            // place.
            for (int i=0; i<children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }

    public static void uploadDefaultLogger(DPCoreServices dps, ProcessStepInstance psi) throws DPException {
        uploadDefaultLogger(dps, psi, getLogger(psi));
    }

    public static void uploadDefaultLogger(DPCoreServices dps, ProcessStepInstance psi, String name) throws DPException {
        uploadDefaultLogger(dps, psi, getLogger(psi, name));
    }

    public static void uploadDefaultLogger(DPCoreServices dps, ProcessStepInstance psi, DPLogger logger) throws DPException {
        // Uploads only when the step's repository is handled by an inline adapter; otherwise
        // nothing is uploaded.
        if (dps.isAdapterInline(psi.getProcessStep().getRepositoryName())) {
            File aFile = new File(logger.getLogFile());
            dps.uploadFileToContentHolder(aFile.getParent(),
                    aFile.getName(),
                    psi);
        }
    }

}
