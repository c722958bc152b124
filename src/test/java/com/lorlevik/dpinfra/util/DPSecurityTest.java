package com.lorlevik.dpinfra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorlevik.dpinfra.TestHost;

import java.io.File;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;

import org.apache.commons.codec.binary.Base64;
import org.junit.BeforeClass;
import org.junit.Test;

public class DPSecurityTest {

	private static String dir;

	@BeforeClass
	public static void init() throws Exception {
		TestHost.init();
		dir = TestHost.folder("dpsecurity").getPath();
		// One key pair serves every test in the class and is written into this folder.
		DPSecurity.generateKeyPair(dir);
	}

	/** A new key pair signs data that verifies and fails on changed data; a value, its spaces and letters kept, decrypts to itself. */
	@Test
	public void signsVerifiesAndEncrypts() throws Exception {
		// sign returns Base64 text, and verify takes the bytes of that text.
		byte[] signature = DPSecurity.sign("ProcessStepInstance:1", dir).getBytes();
		assertTrue(DPSecurity.verify("ProcessStepInstance:1", signature, dir));
		assertFalse(DPSecurity.verify("ProcessStepInstance:2", signature, dir));
		assertEquals("secret", DPSecurity.getDecryptedValue(DPSecurity.getEncryptedValue("secret", dir), dir));
		// Leading and trailing spaces and non-ASCII letters survive the round trip.
		assertEquals(" Gr\u00fc\u00dfe ", DPSecurity.getDecryptedValue(DPSecurity.getEncryptedValue(" Gr\u00fc\u00dfe ", dir), dir));
	}

	/** The key pair is RSA of 2048 bits and a signature is SHA-256 with RSA. */
	@Test
	public void signsWithSha256AndA2048BitKey() throws Exception {
		PublicKey key = DPSecurity.getPublicKey(dir + File.separator + "public.key");
		assertEquals(2048, ((RSAKey) key).getModulus().bitLength());
		Signature sha256 = Signature.getInstance("SHA256withRSA");
		sha256.initVerify(key);
		sha256.update("data".getBytes());
		assertTrue(sha256.verify(Base64.decodeBase64(DPSecurity.sign("data", dir))));
	}

	/** A value of several 100-byte blocks decrypts to itself. */
	@Test
	public void encryptsValueOfSeveralBlocks() throws Exception {
		// 25 times 10 characters plus one gives 251 bytes, more than two 100-byte blocks.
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
			// A null folder is refused before the empty signature is looked at.
			DPSecurity.verify("data", new byte[0], null);
			fail();
		} catch (DPException e) {
			assertEquals("The directory path which specifies the location of public and private key is null.", e.getMessage());
		}
	}
}
