// Stand-in for the host's task-engine LDAP API (not part of dpinfra): a DN built one level down at a time.
package com.infoengine.util;

public class LdapDn {

	private String dn;

	public LdapDn(String dn) throws IEException {
		this.dn = dn == null ? "" : dn.trim();
		LdapDirectory.name(this.dn);
	}

	/** Adds the component as the new leftmost RDN: "o=x" + "dc=com" gives "dc=com,o=x". */
	public void appendNameComponent(LdapDnNameComponent component) throws IEException {
		String next = dn.isEmpty() ? component.toString() : component + "," + dn;
		LdapDirectory.name(next);
		dn = next;
	}

	@Override
	public String toString() {
		return dn;
	}
}
