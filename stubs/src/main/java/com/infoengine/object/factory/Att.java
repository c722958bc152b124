// Stand-in for the host's task engine (not part of dpinfra): a view over one IeAtt.
package com.infoengine.object.factory;

import com.infoengine.object.IeAtt;
import com.infoengine.object.IeDatum;

import java.io.Serializable;
import java.util.Enumeration;

public class Att implements Serializable {
	private static final long serialVersionUID = 1L;
	final IeAtt att;

	public Att(String name) {
		this(new IeAtt(name));
	}

	public Att(String name, Object value) {
		this(new IeAtt(name));
		att.addValue(value);
	}

	Att(IeAtt att) {
		this.att = att;
	}

	public String getName() {
		return att.getName();
	}

	// An IeDatum of the first value, or null when the att has no value.
	public Object getValue() {
		Enumeration<Object> e = att.getValues();
		return e.hasMoreElements() ? new IeDatum(e.nextElement()) : null;
	}

	public void setValue(Object value) {
		att.setContent(value);
	}

	public void addValue(Object value) {
		att.addValue(value);
	}

	// The raw values.
	public Enumeration<Object> getValues() {
		return att.getValues();
	}
}
