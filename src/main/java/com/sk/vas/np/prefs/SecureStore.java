/*
 * Wraps b_2 calls for storing, reading and removing string values by key, committing the result of
 * each write. getSecure casts its result to String using a Gson TypeToken. removeSecure sends an
 * empty string through the same path as putSecure.
 */
package com.sk.vas.np.prefs;

import android.content.Context;

import com.a.a.b_2;
import com.google.gson.reflect.TypeToken;

import java.security.GeneralSecurityException;

public class SecureStore
{
	public static boolean isKeyStoreReady(Context context)
	{
		return b_2.a(context);
	}
	
	
	public static <T> void putSecure(Context context, String key, T value) throws GeneralSecurityException
	{
		b_2.a(context, key, value).commit();
	}

	public static String getSecure(Context context, String key) throws GeneralSecurityException
	{
		return (String) b_2.a(context, key, new TypeToken<String>() {}.getType());
	}

	public static void removeSecure(Context context, String key) throws GeneralSecurityException
	{
		b_2.a(context, key, "").commit();
	}

	
}
