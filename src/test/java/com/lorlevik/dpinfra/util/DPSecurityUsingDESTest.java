/*
 * Checks DPSecurityUsingDES in two ways: a key made by one instance, exported with getSecretKey
 * and set on a second instance, decrypts text the first instance encrypted; and main prints its
 * decrypted sample text without printing an exception.
 */
package com.lorlevik.dpinfra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorlevik.dpinfra.TestHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class DPSecurityUsingDESTest {

	@BeforeClass
	public static void init() {
		TestHost.init();
	}

	/** A text encrypted by one instance is decrypted by a second instance given the exported key. */
	@Test
	public void secondInstanceDecryptsWithExportedKey() throws Exception {
		DPSecurityUsingDES sender = new DPSecurityUsingDES();
		sender.createKey();
		// Accented and sharp-s characters check that non-ASCII text survives the encrypt and
		// decrypt round trip.
		String text = "ProcessStepInstance:7 \u00e9\u00df";
		String encrypted = sender.encrypt(text);
		DPSecurityUsingDES receiver = new DPSecurityUsingDES();
		receiver.setSecretKey(sender.getSecretKey());
		assertEquals(text, receiver.decrypt(encrypted));
	}

	/** main prints its sample text decrypted and no stack trace. */
	@Test
	public void mainDecryptsSample() {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		// Both streams are swapped to capture main's output; the finally block restores them even
		// if main throws, so later tests print normally.
		try {
			System.setOut(new PrintStream(captured, true));
			System.setErr(new PrintStream(errors, true));
			DPSecurityUsingDES.main(new String[0]);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		assertTrue(captured.toString().contains("the decrypted:Don't tell anybody!"));
		// The captured error text is the failure message, so a failing run shows what main
		// printed.
		assertFalse(errors.toString(), errors.toString().contains("Exception"));
	}
}
