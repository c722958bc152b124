/*
 * Holds no entries, so US English lookups use the base messages.
 */
package com.lorlevik.dpinfra.util;

import java.util.ListResourceBundle;

public class utilResource_en_US extends ListResourceBundle {
	public utilResource_en_US(){
		
	}
	public Object[][] getContents() {
		return new Object[][]{};
	}

}
