/*
 * Checks DPSecurityUtils.verifyEncodedData with a sender's data built from both security helpers.
 * An RSA key pair is generated in a key folder, a DES key is encrypted with DPSecurity there, a
 * user name is encrypted with that DES key, and some data is signed. The key folder's
 * distproc.properties names a principal and, as the credential, a system property whose value
 * getPassword returns. Verification succeeds only for the matching user and unchanged data.
 */
package com.lorlevik.dpinfra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorlevik.dpinfra.TestHost;
import com.lorlevik.windchill.dpimpl.util.DPImplServices;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DPSecurityUtilsTest {

	/**
	 * The credential entry in the properties file holds this property name, not the password
	 * itself.
	 */
	private static final String CREDENTIAL = "distproc.test.credential";

	@BeforeClass
	public static void init() {
		TestHost.init();
		System.setProperty(CREDENTIAL, "secret");
	}

	@AfterClass
	public static void clear() {
		// Removes the property after the class, so other tests do not see it.
		System.clearProperty(CREDENTIAL);
	}

	/** Data signed and a user encrypted as a sender does verify and load principal and credential; another user or changed data does not. */
	@Test
	public void verifiesSenderDataAndLoadsCredentials() throws Exception {
		File dir = TestHost.folder("passfile");
		String path = dir.getPath();
		DPSecurity.generateKeyPair(path);
		Files.writeString(new File(dir, "distproc.properties").toPath(),
				"com.lorlevik.distproc.principal=principal\ncom.lorlevik.distproc.credential=" + CREDENTIAL + "\n");
		DPSecurityUsingDES des = new DPSecurityUsingDES();
		des.createKey();
		String key = DPSecurity.getEncryptedValue(des.getSecretKey(), path);
		String user = des.encrypt("alice");
		byte[] signature = DPSecurity.sign("ProcessStepInstance:1", path).getBytes();
		DPImplServices cs = new DPImplServices();
		DPSecurityUtils utils = new DPSecurityUtils();
		assertTrue(utils.verifyEncodedData("ProcessStepInstance:1", signature, path, user, key, "alice", cs));
		assertEquals("principal", utils.getUserName());
		assertEquals("secret", utils.getPassword());
		// A new DPSecurityUtils is used for each failing check so no state from the successful one
		// carries over.
		assertFalse(new DPSecurityUtils().verifyEncodedData("ProcessStepInstance:1", signature, path, user, key, "bob", cs));
		assertFalse(new DPSecurityUtils().verifyEncodedData("ProcessStepInstance:2", signature, path, user, key, "alice", cs));
	}
}
