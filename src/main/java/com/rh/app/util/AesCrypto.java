/*
 * Encrypts and decrypts strings with AES and carries the ciphertext as uppercase hex. Both
 * directions derive the 128-bit key in the same way, from a SHA1PRNG seeded with the key string's
 * bytes. decryptString can therefore reverse encryptString only when that generator gives the same
 * key for the same seed. Cipher.getInstance("AES") uses the provider's default mode and padding in
 * both directions.
 */
package com.rh.app.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
	public static String encryptString(String key, String plainText) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// The key and the plain text are turned into bytes with the platform default charset, so
		// both ends must share that charset.
		String result = toHexString(aesEncrypt(generateAesKey(key.getBytes()), plainText.getBytes()));
		return result;
	}

	public static String toHexString(byte[] b) {
		if (b == null) {
			return "";
		} else {
			// Each byte becomes two hex digits, hence twice the length as capacity; a null array
			// gives an empty string.
			StringBuffer sb = new StringBuffer(b.length * 2);
			for (int i = 0; i < b.length; i++) {
				appendHexByte(sb, b[i]);
			}
			return sb.toString();
		}
	}

	private static void appendHexByte(StringBuffer sb, byte b) {
		final String hex = "0123456789ABCDEF";
		// High nibble first: byte 0x3A gives "3A". The 0x0f mask drops the sign bits the shift
		// carries in, so -1 gives "FF" rather than a negative index.
		sb.append(hex.charAt((b >> 4) & 0x0f)).append(hex.charAt(b & 0x0f));
	}

	public static byte[] hexToBytes(String hex) {
		// Two hex characters make one byte, so a trailing odd character is ignored. "FF" parses to
		// 255, and byteValue wraps it to -1.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = Integer.valueOf(hex.substring(i * 2, i * 2 + 2), 16).byteValue();
		}
		return bytes;
	}

	private static byte[] aesEncrypt(byte[] key, byte[] plainText) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec);
		return cipher.doFinal(plainText);
	}

	public static String decryptString(String key, String cipherText) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] bytes = aesDecrypt(generateAesKey(key.getBytes()), hexToBytes(cipherText));
		// The decrypted bytes are decoded with the platform default charset, matching getBytes in
		// encryptString.
		return new String(bytes);
	}

	// Derives a 128-bit AES key from a SHA1PRNG seeded with the given bytes
	private static byte[] generateAesKey(final byte[] random) throws NoSuchAlgorithmException, NoSuchProviderException {
		final byte[] keyBytes;
		final SecretKey key;
		final KeyGenerator keyGen;

		keyGen = KeyGenerator.getInstance("AES");
		SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
		secureRandom.setSeed(random);
		keyGen.init(128, secureRandom);
		key = keyGen.generateKey();
		keyBytes = key.getEncoded();
		return keyBytes;
	}

	private static byte[] aesDecrypt(byte[] key, byte[] enc) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, keySpec);
		return cipher.doFinal(enc);
	}
}
