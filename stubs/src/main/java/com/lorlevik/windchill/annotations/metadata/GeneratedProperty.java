// Stand-in for the host's model annotations (not part of dpinfra): a plain declaration.
package com.lorlevik.windchill.annotations.metadata;

public @interface GeneratedProperty {
	String name();

	Class<?> type();

	boolean concrete() default true;

	PropertyAccessors accessors();

	PropertyConstraints constraints() default @PropertyConstraints;

	ColumnProperties columnProperties() default @ColumnProperties;
}
