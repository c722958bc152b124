// Stand-in for the host's task-engine LDAP API (not part of dpinfra): a thin client over JNDI's LDAP provider.
package com.infoengine.util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;

/**
 * Connects anonymously to the server part of the URL. DNs are always full DNs.
 */
public class LdapDirectory {

	interface Op<T> {
		T run(DirContext ctx) throws NamingException;
	}

	private final Hashtable<String, Object> env = new Hashtable<>();

	public LdapDirectory(String url) throws IEException {
		this(new Url(url));
	}

	public LdapDirectory(Url url) throws IEException {
		if (url == null || !url.getServer().matches("(?i)ldaps?://.+")) {
			throw new IEException("Not an LDAP URL: " + url);
		}
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, url.getServer());
	}

	public LdapEntry newEntry() {
		return new LdapEntry(this);
	}

	/** The entry with its attributes, or null when absent. */
	public LdapEntry getEntry(String dn) throws IEException {
		LdapName name = name(dn);
		return call("getEntry " + dn, ctx -> {
			try {
				return new LdapEntry(this).load(dn, ctx.getAttributes(name));
			} catch (NameNotFoundException e) {
				return null;
			}
		});
	}

	/** Entries under baseDn matching filter; scope "one" or "sub". Empty when none or baseDn is absent. */
	public LdapEntry[] find(String baseDn, String scope, String filter) throws IEException {
		LdapName base = name(baseDn);
		SearchControls controls = new SearchControls();
		if ("one".equalsIgnoreCase(scope)) {
			controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
		} else if ("sub".equalsIgnoreCase(scope)) {
			controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		} else {
			throw new IEException("Unknown search scope: " + scope);
		}
		String f = filter == null || filter.isBlank() ? "(objectClass=*)"
				: filter.trim().startsWith("(") ? filter.trim() : "(" + filter.trim() + ")";
		return call("find " + f + " in " + baseDn, ctx -> {
			List<LdapEntry> found = new ArrayList<>();
			try {
				NamingEnumeration<SearchResult> results = ctx.search(base, f, controls);
				try {
					while (results.hasMore()) {
						SearchResult r = results.next();
						found.add(new LdapEntry(this).load(r.getNameInNamespace(), r.getAttributes()));
					}
				} finally {
					results.close();
				}
			} catch (NameNotFoundException e) {
				// no base, no matches
			}
			return found.toArray(new LdapEntry[0]);
		});
	}

	<T> T call(String what, Op<T> op) throws IEException {
		DirContext ctx = null;
		try {
			ctx = new InitialDirContext(env);
			return op.run(ctx);
		} catch (NamingException e) {
			IEException x = new IEException(what + ": " + e);
			x.initCause(e);
			throw x;
		} finally {
			if (ctx != null) {
				try {
					ctx.close();
				} catch (NamingException e) {
					// nothing to do
				}
			}
		}
	}

	static LdapName name(String dn) throws IEException {
		try {
			return new LdapName(dn == null ? "" : dn);
		} catch (InvalidNameException e) {
			IEException x = new IEException("Invalid DN: " + dn);
			x.initCause(e);
			throw x;
		}
	}
}
