// Stand-in for the host's persisted objects (not part of dpinfra): ids of a stored object.
package com.lorlevik.windchill.dpimpl.util;

import com.lorlevik.dpinfra.core.DPIdentified;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The id is "<simple class name>:<n>", the system id the class name followed by n in ten digits,
 * so it holds no '_' and no path separator. A new object is kept in the store under its id.
 */
public abstract class DPImplIdentified implements DPIdentified {

	private static final AtomicLong SEQUENCE = new AtomicLong();

	private final long number = SEQUENCE.incrementAndGet();

	protected DPImplIdentified() {
		DPImplServices.store(this);
	}

	@Override
	public String getId() {
		return getClass().getSimpleName() + ":" + number;
	}

	@Override
	public String getSystemId() {
		return getClass().getName() + String.format("%010d", number);
	}

	@Override
	public String toString() {
		return getId();
	}
}
