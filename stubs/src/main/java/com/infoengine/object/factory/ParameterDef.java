// Stand-in for the host's task engine (not part of dpinfra): declares one webject parameter.
package com.infoengine.object.factory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ParameterDef {
	String name();

	Class<?> type();

	int minValues() default 0;

	String description();
}
