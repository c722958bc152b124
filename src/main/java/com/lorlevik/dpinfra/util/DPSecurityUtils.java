/*
 * Accepts a user when two checks pass. The RSA signature over data must verify with the
 * directory's public key, and the DES key, RSA-decrypted with the private key, must decrypt
 * encryptedUserName to userName, ignoring case. On success it loads distproc.properties from that
 * directory into a class-wide map unless already loaded, and keeps the configured principal and a
 * password fetched through DPCoreServices for the getters.
 */
package com.lorlevik.dpinfra.util;

import com.lorlevik.dpinfra.controller.core.DPCoreServices;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Verifies signed and encrypted user data and loads the configured credentials.
 *  
 */
public class DPSecurityUtils {
	private String userName 				= null;
	private String password					= null;
	/**
	 * Shared by every instance; once filled it is reused, so later edits to the file are not read
	 * again.
	 */
	private static Map passFilePreferences;
    private static Properties properties;  
    private static Properties passFileConfiguration = null;
    private static final String RESOURCE =	utilResource.class.getName();

    static{
    	passFilePreferences = new HashMap();
    }
    
	public DPSecurityUtils(){
	}
	
	public boolean verifyEncodedData(String data, 
									 byte [] signature, 
									 String dirpath,
									 String encryptedUserName,
									 String encryptedSecretKey,
									 String userName,
									 DPCoreServices cs)
									 	throws DPException {
										boolean verifyResult = false;
										boolean validUser = false;
		try{
			// All steps run even if the signature fails, so a bad key file or ciphertext throws
			// instead of returning false.
			verifyResult = DPSecurity.verify(data, signature, dirpath);
			String secretKey = DPSecurity.getDecryptedValue(encryptedSecretKey, dirpath);
			DPSecurityUsingDES key = new DPSecurityUsingDES();
			key.setSecretKey(secretKey);
			String decryptedUserName = key.decrypt(encryptedUserName);
			validUser = decryptedUserName.equalsIgnoreCase(userName);
			// On failure the fields keep whatever an earlier success stored, or null.
			if(verifyResult && validUser){
				if(null == passFileConfiguration || passFilePreferences.isEmpty()){
					getConfiguration(dirpath);				
				}
				this.userName = (String)passFilePreferences.get("com.lorlevik.distproc.principal");
		        // The credential property is only a name passed to getKeyStoreValue; the password
		        // itself comes from cs.
		        this.password =	cs.getKeyStoreValue((String)passFilePreferences.get("com.lorlevik.distproc.credential"));
			}
		}catch(FileNotFoundException e){
			e.printStackTrace();
			throw new DPException(e, RESOURCE,
									  utilResource.PUBLIC_KEY_NOT_FOUND, new Object[] {});
		} catch (IOException e) {
			e.printStackTrace();
			throw new DPException(e, RESOURCE,
									  utilResource.PUBLIC_KEY_NOT_FOUND, new Object[] {});
		}
		return verifyResult && validUser;
	}
	
	public String getUserName(){
		return userName;
	}
	
	public String getPassword(){
		return password;
	}
	
	private static void getConfiguration(String dirpath) throws FileNotFoundException, IOException, DPException{
		passFileConfiguration = readProp(dirpath);
		if(passFileConfiguration != null)
			passFilePreferences.putAll(passFileConfiguration);
	}

	/**
	 * Throws DIST_PROC_NOT_FOUND if the file is absent and closes the stream even when load fails.
	 */
	private static Properties readProp(String dirpath) throws FileNotFoundException, IOException, DPException {
		FileInputStream in = null;
		File file = new File(dirpath + 
									File.separator +
									"distproc.properties");
		if(!file.exists()){
			throw new DPException(RESOURCE,
								  utilResource.DIST_PROC_NOT_FOUND, new Object[] {dirpath});
		}				                       
		try {
			properties = new Properties();
			in = new FileInputStream(file);
			properties.load(in);
		} finally {
			if (in != null)
				in.close();
		}
		return properties;
	}		
	
}
