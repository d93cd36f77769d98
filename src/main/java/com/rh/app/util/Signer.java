/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits; sign returns exactly
 * what md5 returns.
 */
package com.rh.app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Signer {

	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xff maps the signed byte to 0..255, so byte -1 prints as ff rather
				// than ffffffff.
				sb.append(String.format("%02x", digest[i] & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public static String sign(String s) {
		return md5(s);
	}
}
