/*
 * Holds no entries, so English lookups use the base utilResource messages.
 */
package com.lorlevik.dpinfra.util;

import java.util.ListResourceBundle;

public class utilResource_en extends ListResourceBundle {
	public utilResource_en(){
		
	}
	public Object[][] getContents() {
		return new Object[][]{};
	}

}
