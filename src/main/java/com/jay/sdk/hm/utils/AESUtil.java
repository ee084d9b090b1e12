/*
 * Encrypts and decrypts strings with AES/ECB/PKCS5Padding using the shared static key, which
 * toMakekey first forces to exactly 16 characters. encrypt returns Base64 text and decrypt
 * reverses it back to UTF-8. Both methods return null on any failure inside their try block.
 */
package com.jay.sdk.hm.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
	
	private static final String WAYS = "AES";
	private static final String MODE = "AES/ECB/PKCS5Padding";
	private static final String charset = "utf-8";
	/**
	 * Shared by every caller; setKey replaces it for all later encrypt and decrypt calls.
	 */
	private static String key = "YOUR_AES_KEY";
	private static final String val = "0";
	private static final int pwdLenght  = 16; 
	
	public static void setKey(String k){
		key = k;
	}
	//加密
	public static String encrypt(String enc){
		String pwd = null;
		try {
			pwd = toMakekey(key, pwdLenght, val);
			Cipher cipher = Cipher.getInstance(MODE);
				byte[] enkey = pwd.getBytes();
				SecretKeySpec sk = new SecretKeySpec(enkey, WAYS);
				cipher.init(Cipher.ENCRYPT_MODE, sk);
				byte[] encrypt = cipher.doFinal(enc.getBytes(charset));
				// Base64.DEFAULT wraps long output and appends a newline, so the result can
				// contain line breaks.
				return new String(Base64.encode(encrypt,Base64.DEFAULT));
		} catch (Exception e) {
			return null;
		}
	}
	//解密
	public static String decrypt(String dec){
		// Runs outside the try block, so a null key makes decrypt throw NullPointerException
		// instead of returning null.
		String pwd =toMakekey(key, pwdLenght, val);
		byte[] decrypted;
		try {
			decrypted = pwd.getBytes(charset);
			SecretKeySpec sk = new SecretKeySpec(decrypted, WAYS);
	        Cipher cipher = Cipher.getInstance(MODE);  
	        cipher.init(Cipher.DECRYPT_MODE, sk);
	        decrypted = cipher.doFinal(Base64.decode(dec.getBytes(),Base64.DEFAULT));
           return new String(decrypted, charset);
		} catch (Exception e) {
			return null;
		} 
	}
	/**
	 * Appends strVal one character per pass until strLen is reached, or cuts to strLen. For
	 * example, "abc" becomes "abc" followed by thirteen "0" characters, and a 20-character key
	 * keeps its first 16.
	 */
	private static String toMakekey(String strKey, int strLen, String strVal) {
		int strlen = strKey.length();
		if (strlen < strLen) {
			while (strlen < strLen) {
				StringBuffer sb = new StringBuffer();
				sb.append(strKey).append(strVal);
				strKey = sb.toString();
				strlen = strKey.length();
			}
		} else if (strlen > strLen) {
			strKey = strKey.substring(0, strLen);
		}
		return strKey;
	}
}
