package com.lorlevik.dpinfra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorlevik.dpinfra.TestHost;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

public class DPSecurityTest {

	private static String dir;

	@BeforeClass
	public static void init() throws Exception {
		TestHost.init();
		dir = TestHost.folder("dpsecurity").getPath();
		DPSecurity.generateKeyPair(dir);
	}

	/** A new key pair signs data that verifies and fails on changed data; a value decrypts to itself. */
	@Test
	public void signsVerifiesAndEncrypts() throws Exception {
		byte[] signature = DPSecurity.sign("ProcessStepInstance:1", dir).getBytes();
		assertTrue(DPSecurity.verify("ProcessStepInstance:1", signature, dir));
		assertFalse(DPSecurity.verify("ProcessStepInstance:2", signature, dir));
		assertEquals("secret", DPSecurity.getDecryptedValue(DPSecurity.getEncryptedValue("secret", dir), dir));
	}

	/** A value of several 100-byte blocks decrypts to itself. */
	@Test
	public void encryptsValueOfSeveralBlocks() throws Exception {
		String value = "0123456789".repeat(25) + "x";
		assertEquals(value, DPSecurity.getDecryptedValue(DPSecurity.getEncryptedValue(value, dir), dir));
	}

	/** A null or missing key folder gives DPException with the localized text of utilResource. */
	@Test
	public void refusesMissingKeyFolder() {
		String missing = new File(TestHost.ROOT, "no-keys").getPath();
		try {
			DPSecurity.sign("data", missing);
			fail();
		} catch (DPException e) {
			assertEquals("The directory path " + missing + " passed is not a valid path or doesn't exists.", e.getMessage());
		}
		try {
			DPSecurity.verify("data", new byte[0], null);
			fail();
		} catch (DPException e) {
			assertEquals("The directory path which specifies the location of public and private key is null.", e.getMessage());
		}
	}
}
