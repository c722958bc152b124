package com.lorlevik.dpinfra.util;

/**
 * Checked exception of distributed processing. A message given as resource bundle, key and text
 * inserts is rendered from the bundle in the default locale.
 */
public class DPException extends Exception {

	private static final long serialVersionUID = 1L;

	public DPException(Throwable root) {
		super(root);
	}

	public DPException(String msg) {
		super(msg);
	}

	public DPException(Throwable root, String msg) {
		super(msg, root);
	}

	public DPException(String resource, String key) {
		this(null, resource, key, null);
	}

	public DPException(Throwable root, String resource, String key) {
		this(root, resource, key, null);
	}

	public DPException(String resource, String key, Object[] args) {
		this(null, resource, key, args);
	}

	public DPException(Throwable root, String resource, String key, Object[] args) {
		// getLocalizedMessage(null) renders in the default locale. The root may be null, as the
		// shorter constructors pass.
		super(new LocaleDependentMessage(resource, key, args).getLocalizedMessage(null), root);
	}
}
