/*
 * Holds no entries, so US English lookups fall back to the parent bundles.
 */
package com.lorlevik.dpinfra.job;

import java.util.ListResourceBundle;

public class jobResource_en_US extends ListResourceBundle {
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.ListResourceBundle#getContents()
	 */
	@Override
	public Object[][] getContents() {
		return new Object[][] {};
	}

}
