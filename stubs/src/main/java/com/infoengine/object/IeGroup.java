// Stand-in for the host's task engine (not part of dpinfra): a group of nodes with a name, type, status and message.
package com.infoengine.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class IeGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private int type;
	private int status;
	private String message;
	private final List<IeNode> children = new ArrayList<IeNode>();

	public IeGroup() {
	}

	public IeGroup(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	// A snapshot of the nodes in insertion order.
	public Enumeration<IeNode> getChildren() {
		return Collections.enumeration(new ArrayList<IeNode>(children));
	}

	public void addNode(IeNode node) {
		children.add(node);
	}

	// Removes that very node (by identity, not equals).
	public void removeNode(IeNode node) {
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) == node) {
				children.remove(i);
				return;
			}
		}
	}
}
