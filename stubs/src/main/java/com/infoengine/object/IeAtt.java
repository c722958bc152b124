// Stand-in for the host's task engine (not part of dpinfra): a named attribute with an ordered list of values.
package com.infoengine.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class IeAtt implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final List<Object> values = new ArrayList<Object>();

	public IeAtt(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	// The first value, or null.
	public Object getContent() {
		return values.isEmpty() ? null : values.get(0);
	}

	// The values become just this one.
	public void setContent(Object value) {
		values.clear();
		values.add(value);
	}

	public void addValue(Object value) {
		values.add(value);
	}

	public Enumeration<Object> getValues() {
		return Collections.enumeration(new ArrayList<Object>(values));
	}
}
