package com.lorlevik.dpinfra.masterprocess;

import com.lorlevik.dpinfra.util.DPException;

/**
 * RuleProcessor Interface has the method definitions to format input and output
 * object
 * 
 * 
 */
public interface RuleProcessor {
	/**
	 * @param input
	 * @return Object
	 * @throws DPException
	 */
	public Object transform(Object input) throws DPException;
}
