/*
 * Encrypts and decrypts with AES/ECB/PKCS5Padding and exchanges ciphertext as Base64 text. The
 * deprecated methods turn a string seed into a 128-bit key through a seeded SHA1PRNG, while the
 * others use the given bytes as the key itself. Every public method catches any exception and
 * returns "" or null instead of throwing.
 */
package com.epson.gps.common.support;

import android.os.Build;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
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

public final class AesUtils {

	/**
	 * Returns "" on any failure, which callers cannot tell apart from an empty plaintext; the
	 * result is decoded with the platform default charset.
	 */
	@Deprecated
	public static String decryptText(final String seed, final String value) {
		try {
			final byte[] rawKey = deriveAesKey(seed.getBytes("UTF-8"));
			final byte[] encrypted = decodeBase64(value);
			final byte[] decrypted = decryptAes(rawKey, encrypted);
			return new String(decrypted);
		} catch( final Exception ignore ) {
		}
		return "";
	}

	@Deprecated
	public static byte[] decryptBytes(final String seed, final String value) {
		try {
			final byte[] rawKey = deriveAesKey(seed.getBytes("UTF-8"));
			final byte[] encrypted = decodeBase64(value);
			final byte[] decrypted = decryptAes(rawKey, encrypted);
			return decrypted;
		} catch( final Exception ignore ) {
		}
		// Unlike decryptText, failure here returns null.
		return null;
	}

	/**
	 * The seed bytes are the AES key itself and must be 16, 24 or 32 bytes long; otherwise
	 * Cipher.init throws and "" comes back.
	 */
	public static String encryptToBase64(final byte[] seed, final String value) {
		try {
			final byte[] encrypted = encryptAes(seed, value.getBytes("UTF-8"));
			// Base64.DEFAULT wraps lines and ends with a newline; decodeBase64 uses the same flag
			// and accepts that form.
			return Base64.encodeToString(encrypted, Base64.DEFAULT);
		} catch( final Exception ignore ) {
		}
		return "";

	}


	public static String decryptToText(final byte[] seed, final String encryptedBase64) {
		try {
			final byte[] encrypted = decodeBase64(encryptedBase64);
			final byte[] decrypted = decryptAes(seed, encrypted);
			return new String(decrypted);
		} catch( final Exception ignore ) {
		}
		return "";
	}


	public static String encryptToBase64(final byte[] seed, final byte[] valueBuffer) {
		try {
			final byte[] encrypted = encryptAes(seed, valueBuffer);
			return Base64.encodeToString(encrypted, Base64.DEFAULT);
		} catch( final Exception ignore ) {
		}
		return "";

	}

	/**
	 * Same as decryptBytes, but the key is used directly; returns null on failure.
	 */
	public static byte[] decryptBytesWithKey(final byte[] key, final String value) {
		try {
			final byte[] encrypted      = decodeBase64(value);
			final byte[] decryptedBytes = decryptAes(key     , encrypted);
			return decryptedBytes;
		} catch( final Exception ignore ) {
		}
		return null;
	}

	@Deprecated
	private static byte[] deriveAesKey(final byte[] seed)
		throws NoSuchAlgorithmException, NoSuchProviderException {

		final KeyGenerator kgen = KeyGenerator.getInstance("AES");
		final SecureRandom secureRandom;

		// API level 17 and later use the "Crypto" provider's SHA1PRNG.
		if( Build.VERSION.SDK_INT >= 17 ){
			// A missing provider throws NoSuchProviderException, which the calling method turns
			// into "" or null.
			secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		} else {
			secureRandom = SecureRandom.getInstance("SHA1PRNG");
		}

		secureRandom.setSeed(seed);

		// 128 bits gives the 16-byte key that getEncoded returns.
		kgen.init(128, secureRandom);
		final SecretKey skey = kgen.generateKey();
		return skey.getEncoded();
	}

	private static byte[] encryptAes(final byte[] seed, final byte[] value)
		throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		final SecretKey secretKey = new SecretKeySpec(seed, "AES");
		// ECB needs no IV, so the ciphertext is just the padded blocks; PKCS5 pads to the next
		// 16-byte multiple, so 5 bytes encrypt to 16 bytes and 16 bytes encrypt to 32.
		final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		return cipher.doFinal(value);
	}

	private static byte[] decryptAes(final byte[] rawKey, final byte[] encrypted)
		throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

		final SecretKey secretKey = new SecretKeySpec(rawKey, "AES");
		final Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		final byte[] decryptedBytes = cipher.doFinal(encrypted);
		return decryptedBytes;
	}

	private final static byte[] decodeBase64(final String value) throws UnsupportedEncodingException {
		// Malformed Base64 throws IllegalArgumentException and a null value throws
		// NullPointerException; both reach the callers' catch blocks.
		return Base64.decode(value.getBytes("UTF-8"), Base64.DEFAULT);
	}

}
