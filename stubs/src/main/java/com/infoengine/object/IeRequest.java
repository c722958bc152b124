// Stand-in for the host's task engine (not part of dpinfra): the data a request works on (its VDB and context groups).
package com.infoengine.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IeRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	private final IeCollection vdb = new IeCollection("VirtualDataBase");
	private final List<IeGroup> contextGroups = new ArrayList<IeGroup>();

	public IeRequest() {
	}

	public IeCollection getVdb() {
		return vdb;
	}

	// The live list of context groups.
	public List<IeGroup> getContextGroups() {
		return contextGroups;
	}
}
