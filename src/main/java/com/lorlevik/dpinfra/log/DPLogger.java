package com.lorlevik.dpinfra.log;

import java.io.File;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * A log4j logger that writes to its own file at the given level.
 */
public class DPLogger {

	private final Logger logger;

	private final String logFile;

	private DPLogger(Logger logger, String logFile) {
		this.logger = logger;
		this.logFile = logFile;
	}

	/**
	 * Returns the logger of the file logDir/logFileName; the file and its folders are created when
	 * missing, and an existing file is appended to.
	 */
	public static DPLogger getLogger(String logDir, String logFileName, Level level) {
		String logFile = logDir + File.separator + logFileName;
		// The file path is part of the logger name. A second call for the same path returns and
		// reconfigures the same log4j logger.
		Logger logger = Logger.getLogger(DPLogger.class.getName() + "." + logFile);
		// Earlier appenders are dropped first, so repeated calls for one file don't write each
		// line twice.
		logger.removeAllAppenders();
		// With additivity off, lines reach only this file and not the root logger's appenders.
		logger.setAdditivity(false);
		logger.setLevel(level);
		FileAppender appender = new FileAppender();
		appender.setFile(logFile);
		appender.setLayout(new PatternLayout("%d %-5p %m%n"));
		// The file is opened here. Until this is called, the appender has no file to write to.
		appender.activateOptions();
		logger.addAppender(appender);
		return new DPLogger(logger, logFile);
	}

	public String getLogFile() {
		return logFile;
	}

	public void info(String message) {
		logger.info(message);
	}

	/**
	 * Releases the file.
	 */
	public void close() {
		// After this, the logger has no appender and writes nothing until getLogger is called
		// again for its file.
		logger.removeAllAppenders();
	}
}
