// Stand-in for the host's task-engine LDAP API (not part of dpinfra): one "attr=value" name component.
package com.infoengine.util;

public class LdapDnNameComponent {

	private final String text;

	/** The text is kept as given: it also serves as a search filter such as "ptcServiceName=*". */
	public LdapDnNameComponent(String text) throws IEException {
		if (text == null || text.indexOf('=') < 1) {
			throw new IEException("Not an attr=value name component: " + text);
		}
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
