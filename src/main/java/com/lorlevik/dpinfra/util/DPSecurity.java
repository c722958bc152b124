/*
 * Generates a 2048-bit RSA key pair into a directory as private.key and public.key, then uses
 * those files to sign and verify strings with SHA-256 with RSA and to encrypt and decrypt strings
 * with RSA and PKCS#1 v1.5 padding. Each operation takes the directory and reloads its key from
 * disk through getPublicKey or getPrivateKey, so no key is cached between calls. A key file holds
 * one Java-serialized byte array, the key's X.509 or PKCS#8 encoding, which the loaders rebuild
 * through a KeyFactory. Results leave as Base64 text and failures as DPException carrying a
 * utilResource message key.
 */
package com.lorlevik.dpinfra.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

/**
 * utility to encrypt and decrypt the data
 *  
 */
public class DPSecurity {
    /**
     * Bundle name for every DPException raised here, paired with a utilResource message key and
     * its arguments.
     */
    private static final String RESOURCE =	utilResource.class.getName();
    
    /**
     * Used both to generate pairs and to rebuild keys in the loaders, so it must match the key
     * files already on disk.
     */
    static final String KEY_ALGORITHM       		= "RSA";
    static final String SIGNATURE_ALGORITHM 		= "SHA256WithRSA";
    private String dirpath;
    
    public DPSecurity(){
    }
	/**
	 * Seeds a new SecureRandom, creates the pair and overwrites private.key and public.key in
	 * dirpath. The directory is not checked here, so a missing one fails in writeKey as
	 * ERROR_WHILE_WRITING.
	 */
	public static void generateKeyPair(String dirpath) throws DPException {
		KeyPairGenerator keyGen = null;
		KeyPair keyPair = null;
		try{
		    keyGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
		}catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			throw new DPException(e);
		}
		keyGen.initialize(2048, new SecureRandom());
		keyPair = keyGen.generateKeyPair();
		writePublicPrivateKeys(keyPair, dirpath);
	}
	
	/**
	 * Signs data with dirpath/private.key and returns the signature as Base64 text: 344 characters
	 * for the 256 bytes a 2048-bit key produces. A null dirpath, or one that is not an existing
	 * directory, throws before the key file is touched.
	 */
	public static String sign(String data, String dirpath)
							throws DPException {
		if (null == dirpath) {
			throw new DPException(RESOURCE,
							  utilResource.DIR_PATH_NULL, new Object[] {});
		}
		PrivateKey privateKey = null;
		File file = new File(dirpath);
		String filename = null;
		if(!file.exists() || !file.isDirectory()){
			throw new DPException(RESOURCE,
							  utilResource.DIR_PATH_NOT_EXISTS, new Object[] {dirpath});
		}
		
		filename = dirpath + File.separator + "private.key";
		privateKey = getPrivateKey(filename);
		Signature sig;
		try {
			sig  = Signature.getInstance(SIGNATURE_ALGORITHM);
			sig.initSign( privateKey);
		    // The bytes use the platform default charset, so verify must run under the same
		    // charset for non-ASCII data to match.
		    byte[] dataBytes = data.getBytes();
		    for (int i = 0; i < dataBytes.length; i++){
		    	sig.update(dataBytes[i]);
		    }
			byte [] signature = sig.sign();
			byte [] convertedSign = Base64.encodeBase64String(signature).getBytes();
			return new String(convertedSign);
		}catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			throw new DPException(e,RESOURCE,
						  utilResource.PUBLIC_KEY_CORRUPT, new Object[] {});
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			throw new DPException(e,RESOURCE,
						  utilResource.PUBLIC_KEY_CORRUPT, new Object[] {});
		} catch (SignatureException e) {
			e.printStackTrace();
			throw new DPException(e,RESOURCE,
						  utilResource.PUBLIC_KEY_CORRUPT, new Object[] {});
		}
	}
			
	/**
	 * Checks a signature from sign against data with dirpath/public.key. signature is the Base64
	 * text as bytes, such as sign(...).getBytes(), and is decoded here. A mismatch returns false,
	 * while a bad directory, key file or malformed signature throws.
	 */
	public static boolean verify(String data, byte [] signature, String dirpath)						
							throws DPException {
		
		if (null == dirpath) {
			throw new DPException(RESOURCE,
							  utilResource.DIR_PATH_NULL, new Object[] {});
		}
		PublicKey publicKey = null;
		File file = new File(dirpath);
		String filename = null;
		if(!file.exists() || !file.isDirectory()){
			throw new DPException(RESOURCE,
							  utilResource.DIR_PATH_NOT_EXISTS, new Object[] {dirpath});
		}
		filename = dirpath + File.separator + "public.key";
		publicKey = getPublicKey(filename);
		Signature sig;
		try {
			sig  = Signature.getInstance(SIGNATURE_ALGORITHM);
			sig.initVerify( publicKey);
		    byte[] dataBytes = data.getBytes();
		    for (int i = 0; i < dataBytes.length; i++){
		    	sig.update(dataBytes[i]);
		    }
			byte[] decodedBytes = Base64.decodeBase64(signature);
			return sig.verify(decodedBytes);
		}catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			throw new DPException(e,RESOURCE,
						  utilResource.PUBLIC_KEY_CORRUPT, new Object[] {});
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			throw new DPException(e,RESOURCE,
						  utilResource.PUBLIC_KEY_CORRUPT, new Object[] {});
		} catch (SignatureException e) {
			e.printStackTrace();
			throw new DPException(e,RESOURCE,
						  utilResource.PUBLIC_KEY_CORRUPT, new Object[] {});
		}			
	}
	
	/**
	 * Reads one serialized object, requires it to be a byte array and parses it as an
	 * X.509-encoded RSA key. A missing file gives PUBLIC_KEY_NOT_FOUND with the file name; a wrong
	 * object type or invalid key bytes give PUBLIC_KEY_CORRUPT.
	 */
	public static PublicKey getPublicKey(String filename) throws DPException {
        PublicKey publicKey = null;
        File file = new File(filename);
        if(!file.exists()){
        	throw new DPException(RESOURCE,
								  utilResource.PUBLIC_KEY_NOT_FOUND, new Object[] {filename});
        }
		InputStream inPublicKey = null;
		ObjectInputStream inObjPublicKey = null;
		try {
			inPublicKey = new FileInputStream(filename);
			inObjPublicKey =  new ObjectInputStream(inPublicKey);
			byte[] encPublicKey = null;
			Object obj = null;
			try{
				obj = inObjPublicKey.readObject();
			}catch(ClassNotFoundException e){
		        throw new DPException(e, RESOURCE,
		        							  utilResource.PUBLIC_KEY_CORRUPT, new Object[] {});				
			}catch(IOException e){
				e.printStackTrace();
				throw new DPException(e, RESOURCE,
	        							  utilResource.PUBLIC_KEY_CORRUPT, new Object[] {});
			}finally{
				inObjPublicKey.close();
			}
			if(!(obj instanceof byte[])){
		        throw new DPException(RESOURCE,
		        							  utilResource.PUBLIC_KEY_CORRUPT, new Object[] {});				
			}
			encPublicKey = (byte[])obj;
			X509EncodedKeySpec publicKeySpec = null;
			publicKeySpec = new X509EncodedKeySpec(encPublicKey);
			KeyFactory keyFactory = null;
			try{
				keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
				publicKey = keyFactory.generatePublic(publicKeySpec);
			}catch(NoSuchAlgorithmException e){
		        throw new DPException(e, RESOURCE,
		        							  utilResource.PUBLIC_KEY_CORRUPT, new Object[] {});				
			}catch(InvalidKeySpecException e){
		        throw new DPException(e,RESOURCE,
					  utilResource.PUBLIC_KEY_CORRUPT, new Object[] {});
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
	        throw new DPException(e, RESOURCE,
	        							  utilResource.PUBLIC_KEY_NOT_FOUND, new Object[] {});
		} catch (IOException e) {
			// Reached when the stream header cannot be read, as with an empty file, or when close
			// fails; both are reported as not found rather than corrupt.
			e.printStackTrace();
	        throw new DPException(e, RESOURCE,
	        							  utilResource.PUBLIC_KEY_NOT_FOUND, new Object[] {});
		}
		return publicKey;
	}

	/**
	 * Follows the same steps as getPublicKey with a PKCS#8 key spec; its corrupt-key errors carry
	 * the algorithm name or the key spec as argument.
	 */
	public static PrivateKey getPrivateKey(String filename)  throws DPException {
        PrivateKey privateKey = null;
        File file = new File(filename);
        if(!file.exists()){
        	throw new DPException(RESOURCE,
								  utilResource.PRIVATE_KEY_NOT_FOUND, new Object[] {filename});
        }
		InputStream inPrivateKey = null;
		ObjectInputStream inObjPrivateKey = null;
		try {
			inPrivateKey = new FileInputStream(filename);
			inObjPrivateKey =  new ObjectInputStream(inPrivateKey);
			PKCS8EncodedKeySpec privateKeySpec = null;
			byte[] encPrivateKey = null;
			Object obj = null;
			try{
				obj = inObjPrivateKey.readObject();
			}catch(ClassNotFoundException e){
		        throw new DPException(e, RESOURCE,
		        							  utilResource.PRIVATE_KEY_CORRUPT, new Object[] {});				
			}catch(IOException e){
				e.printStackTrace();
				throw new DPException(e, RESOURCE,
	        							  utilResource.PRIVATE_KEY_CORRUPT, new Object[] {});
			}finally{
				inObjPrivateKey.close();
			}
			if(!(obj instanceof byte[])){
		        throw new DPException(RESOURCE,
		        							  utilResource.PRIVATE_KEY_CORRUPT, new Object[] {});				
			}
			encPrivateKey = (byte[])obj;
			privateKeySpec = new PKCS8EncodedKeySpec(encPrivateKey);
			KeyFactory keyFactory = null;
			try{
				keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
				privateKey = keyFactory.generatePrivate(privateKeySpec);
			}catch(NoSuchAlgorithmException e){
		        throw new DPException(e, RESOURCE,
		        							  utilResource.PRIVATE_KEY_CORRUPT, new Object[] {KEY_ALGORITHM});				
			}catch(InvalidKeySpecException e){
		        throw new DPException(e, RESOURCE,
		        							  utilResource.PRIVATE_KEY_CORRUPT, new Object[] {privateKeySpec});				
			}
		} catch (IOException e) {
			e.printStackTrace();
	        throw new DPException(e, RESOURCE,
	        							  utilResource.PRIVATE_KEY_NOT_FOUND, new Object[] {});
		}
		return privateKey;
	}

	private static void writePublicPrivateKeys(KeyPair keyPair, String dirpath) throws DPException{
		PrivateKey privateKey = keyPair.getPrivate();	
		PublicKey publicKey = keyPair.getPublic();
		writeKey(privateKey, dirpath, "private.key");
		writeKey(publicKey, dirpath, "public.key");
	}

	/**
	 * Serializes the encoded key bytes as one byte[] object into memory, then writes the buffer to
	 * dirpath/fileName, replacing the file; 10 KB is only the starting capacity.
	 */
	private static void writeKey(Key key, String dirpath, String fileName) throws DPException{
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		FileOutputStream fos 	= null;
		File file  = new File(dirpath + 
									File.separator +
									fileName);
		try{
			fos = new FileOutputStream(file);
			baos = new ByteArrayOutputStream(1024 * 10);
			oos = new ObjectOutputStream(baos);
			oos.writeObject(key.getEncoded());
			// Closing flushes the object stream, which must happen before toByteArray or buffered
			// data would be missing from the file.
			oos.close();
			fos.write(baos.toByteArray());
			fos.close();
		}catch(IOException e){
	        throw new DPException(e, RESOURCE,
	        							  utilResource.ERROR_WHILE_WRITING, new Object[] {key});
		}
	}
	
	/**
	 * Encrypts the UTF-8 bytes of str with dirpath/public.key in independent 100-byte chunks. Each
	 * chunk becomes one modulus-sized block, and all blocks are returned as one Base64 string.
	 * Every failure, a missing key included, becomes ERROR_WHILE_ENCRYPTING with str as argument.
	 */
	public static String getEncryptedValue(String str, String dirpath) throws DPException
	{
		Cipher pkCipher = null;
		byte[] cipherText = null;
		PublicKey publicKey = null;
		try	{
			publicKey = getPublicKey(dirpath + File.separator + "public.key");
			// get an RSA cipher object
			final byte[] plainText = str.getBytes("UTF8");
	        pkCipher = Cipher.getInstance( "RSA/ECB/PKCS1Padding" );
			// encrypt using the public key
			pkCipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// Stays under the PKCS#1 v1.5 limit of modulus bytes minus 11, which is 245 for a
			// 2048-bit key.
			int MAX_LENGTH = 100;
			// Ceiling division: 250 bytes give 249/100 + 1 = 3 chunks of 100, 100 and 50. Empty
			// input gives -1/100 + 1 = 1 chunk of length 0, so one block is still produced.
			int arr_length = ((plainText.length - 1) / MAX_LENGTH) + 1;
			// one block of the key's modulus size for each chunk
			int block_length = (((RSAKey) publicKey).getModulus().bitLength() + 7) / 8;
			// For the 3 chunks above with a 2048-bit key this is 3 * 256 = 768 bytes, one whole
			// block per doFinal.
			int encrypted_length = arr_length * block_length;
			System.out.println("Encrypted bytes length-" + block_length);
			cipherText = new byte[encrypted_length];
			int i, remain = 0;
			int result_index = 0;
			for( i = 0; i < arr_length; i++) {
				if(i < arr_length-1) {
					// doFinal returns the bytes written, moving result_index to the next block's
					// offset; each call is a separate RSA operation, so chunks are not chained.
					result_index += pkCipher.doFinal(plainText, remain, MAX_LENGTH, cipherText, result_index);
					remain += MAX_LENGTH;
				} else {
					int length = plainText.length - remain;
					result_index += pkCipher.doFinal(plainText, 
														remain, 
														length, 
														cipherText, 
														result_index);
				}
			}
		}catch(Exception e){
				e.printStackTrace();
		        throw new DPException(e,
										  RESOURCE,
		        						  utilResource.ERROR_WHILE_ENCRYPTING, new Object[] {str});
		}
		String encriptedValue = new String(new Base64().encode(cipherText));
		return encriptedValue;
	}

	/**
	 * Reverses getEncryptedValue with dirpath/private.key: it Base64-decodes str, decrypts it
	 * block by block and joins the recovered bytes as UTF-8. Every failure becomes
	 * ERROR_WHILE_DECRYPTING with str as argument.
	 */
	public static String getDecryptedValue(String str, String dirpath) throws DPException
	{
		Cipher pkCipher = null;
		byte[] cipherText = null;
		int result_index = 0;
		PrivateKey privateKey = null;
		try	{
			privateKey = getPrivateKey(dirpath + File.separator + "private.key");
			// get an RSA cipher object
			// decrypt the text using the private key
			byte[] encoded = new Base64().decode(str.getBytes());
			final byte [] ciphertext = encoded;
	        pkCipher = Cipher.getInstance( "RSA/ECB/PKCS1Padding" );
			pkCipher.init(Cipher.DECRYPT_MODE, 
												privateKey);
			int MAX_LENGTH = (((RSAKey) privateKey).getModulus().bitLength() + 7) / 8;
			// Counts whole blocks, 3 for 768 bytes. Input shorter than one block gives 0, so the
			// loop does not run and the result is an empty string.
			int arr_length = ciphertext.length/MAX_LENGTH;
			// There is enough room because each decrypted block is shorter than the block itself;
			// result_index then marks how much is real.
			cipherText = new byte[arr_length * MAX_LENGTH];
			int i, remain = 0;
			for( i = 0; i < arr_length; i++) {
				if(i < arr_length-1) {
					result_index += pkCipher.doFinal(ciphertext, remain, MAX_LENGTH, cipherText, result_index);
					remain += MAX_LENGTH;
				} else {
					result_index += pkCipher.doFinal(ciphertext, 
														remain, 
														ciphertext.length - remain, 
														cipherText, 
														result_index);
				}
			}
		}catch(Exception e){
				e.printStackTrace();
		        throw new DPException(e,
										  RESOURCE,
		        						  utilResource.ERROR_WHILE_DECRYPTING, new Object[] {str});        				      
		}

		// Only the first result_index bytes are plaintext: the 3 blocks above yield 100 + 100 + 50
		// = 250 of the 768 bytes.
		String inDecriptVal = new String(cipherText, 0, result_index, StandardCharsets.UTF_8);
	
		return inDecriptVal;
	}	
}
