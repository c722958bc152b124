package com.lorlevik.dpinfra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lorlevik.dpinfra.TestHost;
import com.lorlevik.dpinfra.job.jobResource;

import java.util.Locale;
import java.util.MissingResourceException;

import org.junit.BeforeClass;
import org.junit.Test;

public class LocaleUtilitiesTest {

	private static final String UTIL = utilResource.class.getName();

	private static final String NOT_VALID = "The directory path /x passed is not a valid path or doesn't exists.";

	@BeforeClass
	public static void init() {
		TestHost.init();
	}

	/** A bundle entry is formatted with its inserts, a number as the given locale writes it. */
	@Test
	public void localize() {
		assertEquals("Publish action completed on Monday",
				LocaleUtilities.localize(UTIL, "25", new Object[] { "Publish", "Monday" }, Locale.US));
		// Germany writes 1234.5 with a dot for thousands and a comma for decimals, giving
		// "1.234,5".
		assertEquals("Publish action completed on 1.234,5",
				LocaleUtilities.localize(UTIL, "25", new Object[] { "Publish", 1234.5 }, Locale.GERMANY));
	}

	/** Apostrophes are kept, a jobResource key localizes, and a missing key throws. */
	@Test
	public void apostrophesBundlesAndMissingKey() {
		// The expected text keeps the apostrophe in "doesn't", so this pins that formatting does
		// not drop it.
		assertEquals(NOT_VALID, LocaleUtilities.localize(UTIL, "2", new Object[] { "/x" }, Locale.US));
		assertEquals("Fail to persist data D1.",
				LocaleUtilities.localize(jobResource.class.getName(), "4", new Object[] { "D1" }, Locale.US));
		try {
			// Null inserts with an unknown key must still throw, not yield text.
			LocaleUtilities.localize(UTIL, "no-such-key", null, Locale.US);
			fail("localized");
		} catch (MissingResourceException expected) {
		}
	}

	/** DPException and LocaleDependentMessage render the bundle text with inserts and apostrophes. */
	@Test
	public void exceptionAndMessage() {
		assertEquals(NOT_VALID, new DPException(UTIL, "2", new Object[] { "/x" }).getMessage());
		// The same English text is expected for Locale.UK as for the exception message.
		assertEquals(NOT_VALID, new LocaleDependentMessage(UTIL, "2", new Object[] { "/x" }).getLocalizedMessage(Locale.UK));
	}
}
