// Stand-in for the host's task engine (not part of dpinfra): a view over a request's VDB and context groups.
package com.infoengine.object.factory;

import com.infoengine.object.IeCollection;
import com.infoengine.object.IeGroup;
import com.infoengine.object.IeRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

public class Task {
	private final IeRequest request;

	Task(IeRequest request) {
		this.request = request;
	}

	public IeCollection getVdb() {
		return request.getVdb();
	}

	public void addContext(Group group) {
		request.getContextGroups().add(group.getGroup());
	}

	// The request's context groups (for example the FORM group), in the order they were added.
	public Enumeration<IeGroup> getContextGroups() {
		return Collections.enumeration(new ArrayList<IeGroup>(request.getContextGroups()));
	}
}
