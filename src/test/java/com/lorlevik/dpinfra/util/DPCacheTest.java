package com.lorlevik.dpinfra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorlevik.dpinfra.TestHost;

import org.junit.BeforeClass;
import org.junit.Test;

public class DPCacheTest {

	@BeforeClass
	public static void init() {
		TestHost.init();
	}

	/** Entries come back first in, first out; an equal object is kept once and a removed one is gone. */
	@Test
	public void keepsEntriesFirstInFirstOut() {
		// Drains what earlier tests left in the shared cache, so the assertions below see only
		// these entries.
		while (DPCache.getFirstCachedElement() != null) {
		}
		DPCache.setCache("entry-a");
		DPCache.setCache("entry-b");
		// An equal but distinct string, so the cache must match entries by equality, not identity,
		// to keep one.
		DPCache.setCache(new String("entry-a"));
		DPCache.setCache("entry-c");
		DPCache.removeCache("entry-b");
		assertEquals("entry-a", DPCache.getFirstCachedElement());
		assertEquals("entry-c", DPCache.getFirstCachedElement());
		assertNull(DPCache.getFirstCachedElement());
	}
}
