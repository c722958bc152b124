// Stand-in for the host's logging factory (not part of dpinfra): hands out log4j 1.2 loggers.
package wt.log4j;

import org.apache.log4j.Logger;

public class LogR {

	public static Logger getLogger(String name) {
		return Logger.getLogger(name);
	}
}
