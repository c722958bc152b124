// Stand-in for the host's task engine (not part of dpinfra): one attribute value.
package com.infoengine.object;

import java.io.Serializable;

public class IeDatum implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Object value;

	public IeDatum(Object value) {
		this.value = value;
	}

	public Object rawValueOf() {
		return value;
	}

	public String getNodeValue() {
		return value == null ? null : String.valueOf(value);
	}

	@Override
	public String toString() {
		return getNodeValue();
	}
}
