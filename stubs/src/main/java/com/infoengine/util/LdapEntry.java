// Stand-in for the host's task-engine LDAP API (not part of dpinfra): an entry, its DN and held attributes.
package com.infoengine.util;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

public class LdapEntry {

	private static final String OBJECT_CLASS = "objectClass";

	private final LdapDirectory dir;
	private String dn;
	private final Attributes attrs = new BasicAttributes(true);

	LdapEntry(LdapDirectory dir) {
		this.dir = dir;
	}

	/** Fills this new entry from a server read; binary values become UTF-8 text. */
	LdapEntry load(String dn, Attributes from) throws NamingException {
		this.dn = dn;
		for (NamingEnumeration<? extends Attribute> e = from.getAll(); e.hasMore();) {
			Attribute a = e.next();
			for (NamingEnumeration<?> v = a.getAll(); v.hasMore();) {
				Object o = v.next();
				addAttributeValue(a.getID(), o instanceof byte[] ? new String((byte[]) o, StandardCharsets.UTF_8) : String.valueOf(o));
			}
		}
		return this;
	}

	public void setDn(String dn) throws IEException {
		LdapDirectory.name(dn);
		this.dn = dn;
	}

	public String getDn() {
		return dn;
	}

	public void addObjectClass(String objectClass) {
		addAttributeValue(OBJECT_CLASS, objectClass);
	}

	/** Adds a value; a value already held is kept once. */
	public void addAttributeValue(String name, String value) {
		Attribute a = attrs.get(name);
		if (a == null) {
			attrs.put(a = new BasicAttribute(name));
		}
		a.add(value);
	}

	/** Removes a value held, if it is. */
	public void removeAttributeValue(String name, String value) {
		Attribute a = attrs.get(name);
		if (a != null) {
			a.remove(value);
		}
	}

	/** The values, or null when the attribute is absent. */
	public String[] getAttributeValues(String name) {
		Attribute a = attrs.get(name);
		if (a == null) {
			return null;
		}
		String[] values = new String[a.size()];
		for (int i = 0; i < values.length; i++) {
			try {
				values[i] = (String) a.get(i);
			} catch (NamingException e) {
				throw new IllegalStateException(e);
			}
		}
		return values;
	}

	/** The first value, or null. */
	public String getAttributeValue(String name) {
		String[] values = getAttributeValues(name);
		return values == null || values.length == 0 ? null : values[0];
	}

	/** Adds the entry with its object classes and attributes (and its RDN values). */
	public void create() throws IEException {
		LdapName name = target();
		addRdnValues(name);
		dir.call("create " + dn, ctx -> {
			ctx.createSubcontext(name, attrs).close();
			return null;
		});
	}

	/** Creates the entry after any missing parent entries, top down. */
	public void createDn() throws IEException {
		LdapName name = target();
		addRdnValues(name);
		dir.call("createDn " + dn, ctx -> {
			List<LdapName> missing = new ArrayList<>();
			for (int i = name.size() - 1; i > 0; i--) {
				LdapName parent = (LdapName) name.getPrefix(i);
				try {
					ctx.getAttributes(parent, new String[] { "1.1" });
					break;
				} catch (NameNotFoundException e) {
					missing.add(0, parent);
				}
			}
			for (LdapName parent : missing) {
				Rdn rdn = parent.getRdn(parent.size() - 1);
				Attributes a = rdn.toAttributes();
				BasicAttribute oc = new BasicAttribute(OBJECT_CLASS, "top");
				oc.add(structuralClass(rdn.getType()));
				a.put(oc);
				ctx.createSubcontext(parent, a).close();
			}
			ctx.createSubcontext(name, attrs).close();
			return null;
		});
	}

	/** Replaces each held attribute on the server with the full list of values held. */
	public void update() throws IEException {
		LdapName name = target();
		List<ModificationItem> mods = new ArrayList<>();
		try {
			for (NamingEnumeration<? extends Attribute> e = attrs.getAll(); e.hasMore();) {
				mods.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, (Attribute) e.next().clone()));
			}
		} catch (NamingException e) {
			throw new IEException(e);
		}
		if (!mods.isEmpty()) {
			dir.call("update " + dn, ctx -> {
				ctx.modifyAttributes(name, mods.toArray(new ModificationItem[0]));
				return null;
			});
		}
	}

	public void delete() throws IEException {
		LdapName name = target();
		dir.call("delete " + dn, ctx -> {
			ctx.destroySubcontext(name);
			return null;
		});
	}

	private LdapName target() throws IEException {
		LdapName name = LdapDirectory.name(dn);
		if (name.isEmpty()) {
			throw new IEException("No DN set on the entry");
		}
		return name;
	}

	private void addRdnValues(LdapName name) throws IEException {
		Rdn rdn = name.getRdn(name.size() - 1);
		try {
			for (NamingEnumeration<? extends Attribute> e = rdn.toAttributes().getAll(); e.hasMore();) {
				Attribute a = e.next();
				addAttributeValue(a.getID(), String.valueOf(a.get()));
			}
		} catch (NamingException e) {
			throw new IEException(e);
		}
	}

	private static String structuralClass(String rdnType) {
		switch (rdnType.toLowerCase()) {
		case "dc":
			return "domain";
		case "o":
			return "organization";
		case "ou":
			return "organizationalUnit";
		case "c":
			return "country";
		default:
			return "extensibleObject";
		}
	}
}
