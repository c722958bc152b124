package com.lorlevik.dpinfra.util;

import com.lorlevik.dpinfra.job.DPServices;

/**
 * DPConfiguration class provides the service implementation instance used
 * for distributed processing.
 * 
 */
public class DPConfiguration {
	
	/**
	 * Returns the service instance
	 * @param serviceName Service to be used for the process
	 * @return Instance of the service implementation
	 * @throws DPException
	 */
	public static DPServices getServiceInstance(String serviceName) throws DPException {
		DPServices serviceImpl = null;

		try {
			System.out.println("the value of the service is" + serviceName);
			// A null name falls back to the fixed default implementation class. The class must
			// implement DPServices and have a public no-argument constructor, or a
			// ClassCastException escapes because it is not wrapped.
			if(null != serviceName)
			{	
				System.out.println("the value of the service is" + serviceName);
			serviceImpl = (DPServices) Class.forName(serviceName).newInstance();
			}
			else
			{
		serviceImpl = (DPServices) Class.forName("com.lorlevik.windchill.dpimpl.util.DPImplServices").newInstance();
			}
		} catch (InstantiationException ie) {
			throw new DPException(ie);
		} catch (IllegalAccessException le) {
			throw new DPException(le);
		} catch (ClassNotFoundException ce) {
			throw new DPException(ce);
		}
		
		return serviceImpl;
	}
}
