// Stand-in for the host's settings (not part of dpinfra): the JVM's system properties, so that
// -Dwt.temp=... sets wt.temp.
package wt.util;

import java.io.IOException;
import java.util.Properties;

public class WTProperties extends Properties {

	private static final long serialVersionUID = 1L;

	private WTProperties() {
		super(System.getProperties());
	}

	public static WTProperties getLocalProperties() throws IOException {
		return new WTProperties();
	}
}
