// Stand-in for the host's task engine (not part of dpinfra): the task engine's log, printed to stderr.
package com.infoengine.log;

public class LogWriter {
	public static LogWriter log = new LogWriter();

	public void println(String message) {
		System.err.println(message);
	}

	public void println(String message, Throwable t) {
		System.err.println(message);
		if (t != null)
			t.printStackTrace(System.err);
	}
}
