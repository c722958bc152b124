// Stand-in for the host's task engine (not part of dpinfra): declares a webject and its parameters.
package com.infoengine.object.factory;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface WebjectDef {
	String name();

	String description();

	String type();

	ParameterDef[] parameters();
}
