// Stand-in for the host's task engine (not part of dpinfra): the name of this task engine VM.
package com.infoengine.au;

public class NamingService {
	// The system property com.infoengine.vmname, else "localhost".
	public static String getVMName() {
		return System.getProperty("com.infoengine.vmname", "localhost");
	}
}
