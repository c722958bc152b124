/*
 * Holds one DES key with a matching encrypt and decrypt cipher, turning strings into Base64
 * ciphertext of their UTF-8 bytes and back. A key must come first, either generated by createKey
 * or restored by setSecretKey from the Base64 text that getSecretKey exports. Both store the key
 * and call initialize to rebuild the two ciphers.
 */
package com.lorlevik.dpinfra.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * Encrypts and decrypts strings with a DES secret key.
 */
public class DPSecurityUsingDES {
	/**
	 * Both ciphers stay null until a key is set, so encrypt and decrypt need createKey or
	 * setSecretKey first.
	 */
	private Cipher ecipher;
    private Cipher dcipher;
    private SecretKey key;
    /**
     * Written and read only by getSecretKey.
     */
    private String temporaryKey;
    private static final String RESOURCE =	utilResource.class.getName();
    
	/**
	 * empty constructor
	 */
	public DPSecurityUsingDES() {
	}
	
	/**
	 * Sets up the encryption and decryption ciphers for the current key.
	 */
	public void initialize() throws DPException {
		// Called again on every key change, so both ciphers always use the current key; any
		// failure is reported as ERROR_WHILE_INITIALIZING_CIPHER with the key as argument.
		try {
            ecipher = Cipher.getInstance("DES");
            dcipher = Cipher.getInstance("DES");

            ecipher.init(Cipher.ENCRYPT_MODE, key);
            dcipher.init(Cipher.DECRYPT_MODE, key);
		} catch (NoSuchPaddingException e) {
			throw new DPException(e, RESOURCE, utilResource.ERROR_WHILE_INITIALIZING_CIPHER, new Object[]{key});
		} catch (NoSuchAlgorithmException e) {
			throw new DPException(e, RESOURCE, utilResource.ERROR_WHILE_INITIALIZING_CIPHER, new Object[]{key});
		} catch (InvalidKeyException e) {
			throw new DPException(e,RESOURCE,utilResource.ERROR_WHILE_INITIALIZING_CIPHER, new Object[]{key});
		}
	}
	
	/** 
	 * Encrypts the string and returns it base64 encoded.
	 */
	public String encrypt(String str) throws DPException {
        // Encode the string into bytes using utf-8
        try {
            // doFinal resets the cipher after each call, so one instance can encrypt any number of
            // strings in turn.
            byte[] utf8 = str.getBytes("UTF8");
			// Encrypt
            byte[] enc = ecipher.doFinal(utf8);
			// Encode bytes to base64 to get a string
			return new String(new Base64().encode(enc));
		} catch (BadPaddingException e) {
			throw new DPException(e, RESOURCE, utilResource.ERROR_WHILE_ENCRYPTING, new Object[]{str});
		} catch (IllegalBlockSizeException e) {
			throw new DPException(e, RESOURCE, utilResource.ERROR_WHILE_ENCRYPTING, new Object[]{str});
		} catch (UnsupportedEncodingException e) {
			throw new DPException(e, RESOURCE, utilResource.ERROR_WHILE_ENCRYPTING, new Object[]{str});
		}
	}
	
	/**
	 * Decrypts a base64 encoded string.
	 */
	public String decrypt(String encStr) throws DPException {
		// Decode base64 to get bytes
		try {
			// Data of the wrong length, or text made under a different key, surfaces as
			// ERROR_WHILE_DECRYPTING with the input text as argument.
			byte[] dec = new Base64().decode(encStr.getBytes());
			// Decrypt
            byte[] utf8 = dcipher.doFinal(dec);
			// Decode using utf-8
			return new String(utf8, "UTF8");
		} catch (BadPaddingException e) {
			throw new DPException(e, RESOURCE, utilResource.ERROR_WHILE_DECRYPTING, new Object[]{encStr});
		} catch (IllegalBlockSizeException e) {
			throw new DPException(e, RESOURCE, utilResource.ERROR_WHILE_DECRYPTING, new Object[]{encStr});
		} catch (UnsupportedEncodingException e) {
			throw new DPException(e, RESOURCE, utilResource.ERROR_WHILE_DECRYPTING, new Object[]{encStr});
		} catch (IOException e) {
			throw new DPException(e, RESOURCE, utilResource.ERROR_WHILE_DECRYPTING, new Object[]{encStr});
		}
	}
	
	/**
	 * Replaces any current key with a random one, so text encrypted under the previous key no
	 * longer decrypts with this instance.
	 */
	public SecretKey createKey() throws DPException {
		try {
            // Generate a new DES key
            key = KeyGenerator.getInstance("DES").generateKey();
            initialize();
		} catch (NoSuchAlgorithmException e) {
			throw new DPException(e, RESOURCE, utilResource.ERROR_WHILE_INITIALIZING_CIPHER, new Object[]{});
		}
		return key;
	}
	
	/**
	 * Base64 of the key's encoded bytes, 12 characters for an 8-byte DES key; a key must already
	 * be set.
	 */
	public String getSecretKey(){
		temporaryKey = Base64.encodeBase64String(key.getEncoded());
		return temporaryKey;
	}
	
	/**
	 * Uses the decoded bytes as given; bytes the DES cipher rejects surface from initialize as
	 * ERROR_WHILE_INITIALIZING_CIPHER.
	 */
	public void setSecretKey(String encKey) throws DPException {
	    // Decode the key text to get bytes
        byte[] dec  = Base64.decodeBase64(encKey);
        key = new SecretKeySpec(dec, "DES");
		initialize();
	}
	
    /**
     * Encrypts and decrypts a sample string.
     * 
     * @param args
     */
    public static void main(String[] args) {
        // Round trip under a fresh key; the second printed line should equal the original string.
        try {
			DPSecurityUsingDES des = new DPSecurityUsingDES();
			des.createKey();
			String str = "Don't tell anybody!";
			// Encrypt
			String encrypted = des.encrypt(str);
			System.out.println( " the encrypted:" + encrypted);
			// Decrypt
			String decrypted = des.decrypt(encrypted);
			System.out.println(" the decrypted:" + decrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
