/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding and carries the ciphertext as Base64
 * text. The String-key overloads only turn the key into UTF-8 bytes and delegate to the byte-key
 * overloads, so the key must be 16, 24 or 32 bytes long. Any failure, such as a bad key length,
 * bad Base64 or a padding error, is printed and returned as null.
 */
package com.sk.vas.np.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor
{
	/**
	 * Both directions use this one static IV, so decrypt reverses only output that encrypt made
	 * with the same key bytes.
	 */
	private static byte[] iv = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	public static String encrypt(String str, String encryptKey)
	{
		try
		{
			return encrypt(str, encryptKey.getBytes("UTF-8"));
		}
		catch (Exception e)
		{
			System.out.println("e:" + e);
		}
		return null;
	}
	
	public static String encrypt(String str, byte[] encryptKey)
	{
		try
		{
			byte[] textBytes = str.getBytes("UTF-8");
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			SecretKeySpec newKey = new SecretKeySpec(encryptKey, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
			return Base64Encoder.encode(cipher.doFinal(textBytes));
		}
		catch (Exception e)
		{
			System.out.println("e:" + e);
		}
		return null;
	}

	public static String decrypt(String str, String encryptKey)
	{
		try
		{
			return decrypt(str, encryptKey.getBytes("UTF-8"));
		}
		catch (Exception e)
		{
			System.out.println("e:" + e);
		}
		return null;
	}

	public static String decrypt(String str, byte[] encryptKey)
	{
		try
		{
			byte[] textBytes = Base64.decode(str, Base64.DEFAULT);
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			SecretKeySpec newKey = new SecretKeySpec(encryptKey, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
			return new String(cipher.doFinal(textBytes), "UTF-8");
		}
		catch (Exception e)
		{
			System.out.println("e:" + e);
		}
		return null;
	}
}
