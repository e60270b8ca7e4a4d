/*
 * Hashes a string's UTF-8 bytes with MD5; any checked exception is rethrown as a RuntimeException.
 */
package com.lanberio.core.utils;

import java.security.MessageDigest;

/**
 * MD5 of a string (UTF-8) as 32 lower-case hex digits
 */
public class MD5Util {

	public String getMD5ofStr(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte such as -1 into 255, so it prints as
				// "ff" and not as a signed value.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
