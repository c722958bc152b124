/*
 * Registers a task under a fixed URI whose handler throws an IEException, runs that URI through
 * DPTaskProcessor, and expects the thrown IEException to carry the same error object as its cause.
 */
package com.lorlevik.dpinfra.util;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.infoengine.SAK.Task;
import com.infoengine.util.IEException;
import com.lorlevik.dpinfra.TestHost;

import java.util.Hashtable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class DPTaskProcessorTest {

	private static final String URI = "/test/failing.xml";

	@BeforeClass
	public static void init() {
		TestHost.init();
	}

	/**
	 * Unregisters the URI after each test, whether it passed or not, so the failing handler does
	 * not stay registered.
	 */
	@After
	public void unregister() {
		Task.unregister(URI);
	}

	/** A failing task comes back as IEException whose cause is the task's error. */
	@Test
	public void taskFailureComesBackAsIEException() throws Exception {
		IEException boom = new IEException("boom");
		Task.register(URI, t -> {
			throw boom;
		});
		try {
			new DPTaskProcessor(URI, "Adapter2").execute(URI, new Hashtable<String, Object>());
			fail();
		} catch (IEException e) {
			assertSame(boom, e.getCause());
		}
	}
}
