// Stand-in for the host's model annotations (not part of dpinfra): a plain declaration.
package com.lorlevik.windchill.annotations.metadata;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface GenAsUnPersistable {
	Class<?>[] interfaces() default {};

	GeneratedProperty[] properties();
}
