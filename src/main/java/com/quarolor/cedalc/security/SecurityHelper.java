package com.quarolor.cedalc.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashing and encoding used to build the sign-in and the headers of the XML requests.
 */
public class SecurityHelper {

	private SecurityHelper() {
	}

	/**
	 * The MD5 of the UTF-8 bytes of s, as 32 lower-case hex digits. For example "" gives
	 * d41d8cd98f00b204e9800998ecf8427e.
	 */
	public static String MD5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// every Java and Android runtime provides MD5
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The salt for an input: the first 16 hex digits of its MD5, so the same input always gives
	 * the same salt.
	 */
	public static String SALT(String s) {
		return MD5(s).substring(0, 16);
	}

	/**
	 * An HTTP Basic Authorization value: "Basic " and the Base64 of "name:md5".
	 */
	public static String encodeAuth(String name, String md5) {
		byte[] bytes = (name + ":" + md5).getBytes(StandardCharsets.UTF_8);
		return "Basic " + Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
