package com.lorlevik.dpinfra.util;

import java.util.Vector;

/**
 * DPCache maintains a vector which store cache instance of some class. The
 * vector is static so that any class that is initialized in a class loader can
 * set the instance.
 * 
 */
public class DPCache {

	/**
	 * This is a static vector which stores the cache instance of the class,
	 * created with an initial capacity of 5.
	 */
	private static Vector<Object> threadVector;

	/**
	 * Private constructor prevents creation of this class
	 */
	private DPCache() {
		//--- Avoid instantiation of this class
	}
	
	/**
	 * Static block initializes the vector
	 */
	static {
		// This check always passes in a static block; setCache repeats it in case the field is
		// ever set back to null.
		if (null == threadVector) {
			threadVector = new Vector<Object>(5);
		}
	}

	/**
	 * This method initializes the vector if there is no cache instance exist
	 * And adds the object to the vector if object not found in the vector
	 * 
	 * @param object
	 */
	public static synchronized void setCache(Object object) {
		if (null == threadVector) {
			threadVector = new Vector<Object>(5);
		}
		
		// The contains check uses equals, so objects that compare equal are stored only once. The
		// methods share the class lock, so this check and the add happen together.
		if (!threadVector.contains(object)) {
			threadVector.add(object);
		}
	}

	/**
	 * This method returns the first cache instance of the vector. <B> This
	 * method would remove the cache instance from the vector
	 * </B>
	 * 
	 * @return Object
	 */
	public static synchronized Object getFirstCachedElement() {
		Object tmpObject;
		if (null != threadVector && !threadVector.isEmpty()) {
			tmpObject = threadVector.firstElement();
			// Entries come out in first-in, first-out order, and reading one removes it. An empty
			// or missing vector returns null, which a stored null cannot be told apart from.
			threadVector.remove(0);
		} else {
			tmpObject = null;
		}

		return tmpObject;
	}

	/**
	 * This method removes the cache instance of the class
	 * 
	 * @param object
	 */
	public static synchronized void removeCache(Object object) {
		int index;
		if (null != threadVector && !threadVector.isEmpty()) {
			index = threadVector.indexOf(object);
			if (index >= 0) {
				threadVector.remove(index);
			}
		}
	}
}
