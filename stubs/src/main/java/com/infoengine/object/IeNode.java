// Stand-in for the host's task engine (not part of dpinfra): one node (element) with meta pairs and attributes.
package com.infoengine.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IeNode implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private final Map<String, String> metas = new LinkedHashMap<String, String>();
	private final List<IeAtt> atts = new ArrayList<IeAtt>();

	public IeNode() {
	}

	public IeNode(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addMeta(String name, String value) {
		metas.put(name, value);
	}

	public String getMeta(String name) {
		return metas.get(name);
	}

	public Enumeration<String> getMetaNames() {
		return Collections.enumeration(new ArrayList<String>(metas.keySet()));
	}

	public void addAtt(IeAtt att) {
		atts.add(att);
	}

	// The first att of that name, or null.
	public IeAtt getAtt(String name) {
		for (IeAtt a : atts) {
			if (a.getName() == null ? name == null : a.getName().equals(name))
				return a;
		}
		return null;
	}

	public Enumeration<IeAtt> getAtts() {
		return Collections.enumeration(new ArrayList<IeAtt>(atts));
	}
}
