// Stand-in for the host's task engine (not part of dpinfra): a webject's named parameters.
package com.infoengine.object.factory;

import com.infoengine.util.IEException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Webject {
	private final Map<String, List<Object>> params = new LinkedHashMap<String, List<Object>>();

	public Webject() {
	}

	// Appends a value; a null value is not a value.
	public void addParam(String name, Object value) {
		List<Object> l = params.get(name);
		if (l == null)
			params.put(name, l = new ArrayList<Object>());
		if (value != null)
			l.add(value);
	}

	// The first value, or null.
	public Object objectParamValue(String name) {
		List<Object> l = params.get(name);
		return l == null || l.isEmpty() ? null : l.get(0);
	}

	// Refuses a parameter of c's @WebjectDef that has fewer values than its minValues.
	public void validate(Class<?> c, Task task) throws IEException {
		WebjectDef def = c.getAnnotation(WebjectDef.class);
		if (def == null)
			throw new IEException("no @WebjectDef on " + c.getName());
		for (ParameterDef p : def.parameters()) {
			List<Object> l = params.get(p.name());
			int n = l == null ? 0 : l.size();
			if (n < p.minValues())
				throw new IEException("webject " + def.name() + ": parameter " + p.name() + " needs at least " + p.minValues()
						+ " value(s), has " + n);
		}
	}
}
