package com.lorlevik.dpinfra.util;

import org.apache.commons.codec.binary.Base64;

/**
 * Encodes every three bytes as four characters (base64), so binary keys and signatures travel as
 * text.
 */
public class Char3in4Encoder {

	public String encode(byte[] data) {
		return Base64.encodeBase64String(data);
	}
}
