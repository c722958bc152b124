package com.lorlevik.dpinfra.util;

/**
 * Acknowledged variant of <code>DPException</code>, indicating that the
 * exception has been analyzed and handled.
 * 
 */
public class DPAcknowledgedException extends DPException {

	/**
	 * Calls the super class constructor.
	 * 
	 * @param root
	 */
	public DPAcknowledgedException(Throwable root) {
		// All constructors only delegate, so the message and resource-key handling is the same as
		// in DPException. Only the type tells callers that the error has already been handled.
		super(root);
	}

	/**
	 * Calls the super class constructor.
	 * 
	 * @param msg
	 */
	public DPAcknowledgedException(String msg) {
		super(msg);
	}

	/**
	 * Calls the super class constructor.
	 * 
	 * @param root
	 * @param msg
	 */
	public DPAcknowledgedException(Throwable root, String msg) {
		super(root, msg);
	}

	/**
	 * Calls the super class constructor.
	 * 
	 * @param utilResource
	 * @param keyId
	 */
	public DPAcknowledgedException(String utilResource, String keyId) {
		super(utilResource, keyId);
	}

	/**
	 * Calls the super class constructor.
	 * 
	 * @param root
	 * @param utilResource
	 * @param keyId
	 */
	public DPAcknowledgedException(Throwable root, String utilResource,
			String keyId) {
		super(root, utilResource, keyId);
	}

	/**
	 * Calls the super class constructor.
	 * 
	 * @param root
	 * @param utilResource
	 * @param keyId
	 * @param args
	 */
	public DPAcknowledgedException(Throwable root, String utilResource,
			String keyId, Object[] args) {
		super(root, utilResource, keyId, args);
	}

	/**
	 * Calls the super class constructor.
	 * 
	 * @param utilResource
	 * @param keyId
	 * @param args
	 */
	public DPAcknowledgedException(String utilResource, String keyId,
			Object[] args) {
		super(utilResource, keyId, args);
	}
}
