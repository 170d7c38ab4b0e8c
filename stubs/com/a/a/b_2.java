/*
 * Stand-in for the outside keystore-backed secure preferences library that prefs/SecureStore
 * calls; its real name is unknown, so it keeps the name the code imports. Values are written as
 * JSON, encrypted with AES-GCM under a key of the app's own (kept in private preferences instead
 * of the Android keystore, which a JVM run lacks), and read back to the type asked for.
 */
package com.a.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class b_2
{
	private static final String PREFS = "secure_store";
	private static final String KEY_PREFS = "secure_store_key";
	private static final String KEY = "key";
	private static final int IV_LENGTH = 12;

	private b_2()
	{
	}

	/** Ready once the store's key exists; it is made on first use. */
	public static boolean a(Context context)
	{
		try
		{
			return key(context) != null;
		}
		catch (GeneralSecurityException e)
		{
			return false;
		}
	}

	/** Returns an editor holding the encrypted value; the caller commits it. */
	public static <T> SharedPreferences.Editor a(Context context, String name, T value) throws GeneralSecurityException
	{
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, key(context), new GCMParameterSpec(128, iv));
		byte[] sealed = cipher.doFinal(new Gson().toJson(value).getBytes(StandardCharsets.UTF_8));
		byte[] out = new byte[IV_LENGTH + sealed.length];
		System.arraycopy(iv, 0, out, 0, IV_LENGTH);
		System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
		return prefs(context).edit().putString(name, Base64.encodeToString(out, Base64.NO_WRAP));
	}

	/** Returns the stored value as the given type, or null when nothing is stored under name. */
	public static Object a(Context context, String name, Type type) throws GeneralSecurityException
	{
		String stored = prefs(context).getString(name, null);
		if (stored == null)
		{
			return null;
		}
		byte[] in = Base64.decode(stored, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, key(context), new GCMParameterSpec(128, in, 0, IV_LENGTH));
		byte[] json = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
		return new Gson().fromJson(new String(json, StandardCharsets.UTF_8), type);
	}

	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static synchronized SecretKey key(Context context) throws GeneralSecurityException
	{
		SharedPreferences keyPrefs = context.getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE);
		String stored = keyPrefs.getString(KEY, null);
		if (stored != null)
		{
			return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
		}
		KeyGenerator generator = KeyGenerator.getInstance("AES");
		generator.init(256);
		SecretKey key = generator.generateKey();
		keyPrefs.edit().putString(KEY, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
		return key;
	}
}
