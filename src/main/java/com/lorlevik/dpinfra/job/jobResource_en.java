/*
 * Holds no entries, so English-locale lookups fall back to the parent bundle.
 */
package com.lorlevik.dpinfra.job;

import java.util.ListResourceBundle;

public class jobResource_en extends ListResourceBundle {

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
