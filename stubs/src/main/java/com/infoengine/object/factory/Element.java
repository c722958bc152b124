// Stand-in for the host's task engine (not part of dpinfra): a view over one IeNode.
package com.infoengine.object.factory;

import com.infoengine.object.IeAtt;
import com.infoengine.object.IeNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class Element implements Serializable {
	private static final long serialVersionUID = 1L;
	final IeNode node;

	public Element() {
		this(new IeNode());
	}

	public Element(String name) {
		this(new IeNode(name));
	}

	Element(IeNode node) {
		this.node = node;
	}

	public void addMeta(String name, String value) {
		node.addMeta(name, value);
	}

	public void addAtt(Att att) {
		node.addAtt(att.att);
	}

	public Att getAtt(String name) {
		IeAtt a = node.getAtt(name);
		return a == null ? null : new Att(a);
	}

	public Enumeration<Att> getAtts() {
		List<Att> l = new ArrayList<Att>();
		for (Enumeration<IeAtt> e = node.getAtts(); e.hasMoreElements();)
			l.add(new Att(e.nextElement()));
		return Collections.enumeration(l);
	}
}
