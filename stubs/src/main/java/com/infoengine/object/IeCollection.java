// Stand-in for the host's task engine (not part of dpinfra): a named, ordered collection of groups (the VDB).
package com.infoengine.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class IeCollection implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final List<IeGroup> groups = new ArrayList<IeGroup>();

	public IeCollection(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addGroup(IeGroup group) {
		groups.add(group);
	}

	// The first group of that name, or null.
	public IeGroup getGroup(String name) {
		for (IeGroup g : groups) {
			if (name == null ? g.getName() == null : name.equals(g.getName()))
				return g;
		}
		return null;
	}

	public IeGroup lastGroup() {
		return groups.isEmpty() ? null : groups.get(groups.size() - 1);
	}

	// A snapshot, so the caller may add groups while enumerating.
	public Enumeration<IeGroup> getGroups() {
		return Collections.enumeration(new ArrayList<IeGroup>(groups));
	}
}
