// Stand-in for the host's task engine (not part of dpinfra): the checked exception of its API.
package com.infoengine.util;

import java.util.Arrays;

public class IEException extends Exception {

	private static final long serialVersionUID = 1L;

	public IEException() {
		super();
	}

	public IEException(String message) {
		super(message);
	}

	public IEException(Throwable cause) {
		super(cause);
	}

	/**
	 * The resource is not looked up: the message names the bundle key and its inserts.
	 */
	public IEException(Throwable cause, String resource, String key, Object[] args) {
		super(resource + ":" + key + (args == null ? "" : " " + Arrays.toString(args)), cause);
	}
}
