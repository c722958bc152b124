/*
 * Holds no entries, so British English lookups use the base messages.
 */
package com.lorlevik.dpinfra.util;

import java.util.ListResourceBundle;

public class utilResource_en_GB extends ListResourceBundle {
	public utilResource_en_GB(){
		
	}
	public Object[][] getContents() {
		return new Object[][]{};
	}

}
