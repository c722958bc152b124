package com.lorlevik.dpinfra.util;

import org.apache.commons.codec.binary.Base64;

/**
 * Turns the four characters written by Char3in4Encoder back into their three bytes.
 */
public class Char3in4Decoder {

	public byte[] decode(byte[] data) {
		return Base64.decodeBase64(data);
	}

	public byte[] decode(String data) {
		return Base64.decodeBase64(data);
	}
}
