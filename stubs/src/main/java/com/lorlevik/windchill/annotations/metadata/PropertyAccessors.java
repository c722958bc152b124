// Stand-in for the host's model annotations (not part of dpinfra): a plain declaration.
package com.lorlevik.windchill.annotations.metadata;

public @interface PropertyAccessors {
	GetAccess getAccess();

	SetAccess setAccess() default SetAccess.PUBLIC;
}
