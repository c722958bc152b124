// Stand-in for the host's model annotations (not part of dpinfra): a plain declaration.
package com.lorlevik.windchill.annotations.metadata;

public @interface ColumnProperties {
	ColumnType columnType() default ColumnType.DEFAULT;
}
