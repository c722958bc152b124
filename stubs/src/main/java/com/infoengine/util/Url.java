// Stand-in for the host's task-engine LDAP API (not part of dpinfra): an LDAP URL, scheme://host:port/dn.
package com.infoengine.util;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class Url {

	private final String url;
	private final String server;
	private final String dn;

	public Url(String ldapUrl) {
		url = ldapUrl == null ? "" : ldapUrl.trim();
		int scheme = url.indexOf("://");
		int slash = url.indexOf('/', scheme < 0 ? 0 : scheme + 3);
		server = slash < 0 ? url : url.substring(0, slash);
		String path = slash < 0 ? "" : url.substring(slash + 1);
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		// Only %XX escapes are decoded: a '+' in a DN (multi-valued RDN) stays a '+'.
		dn = URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	/** The DN part of the URL, URL-decoded; "" when there is none. */
	public String getDn() {
		return dn;
	}

	/** scheme://host:port, the JNDI provider URL. */
	String getServer() {
		return server;
	}

	public String toDisplayString() {
		return dn.isEmpty() ? server : server + "/" + dn;
	}

	@Override
	public String toString() {
		return url;
	}
}
