/*
 * Stand-in for Realm (io.realm.Realm): no served Realm build runs on the JVM. It stands for the
 * store of an earlier app version, from which the plus contacts are moved once; this store opens
 * empty, so every query finds nothing. Only the members the app calls.
 */
package io.realm;

import android.content.Context;

public class Realm
{
	private static RealmConfiguration defaultConfiguration;
	private boolean closed;

	public static void init(Context context)
	{
	}

	public static void setDefaultConfiguration(RealmConfiguration configuration)
	{
		defaultConfiguration = configuration;
	}

	public static Realm getDefaultInstance()
	{
		return new Realm();
	}

	public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz)
	{
		return new RealmQuery<E>();
	}

	public boolean isClosed()
	{
		return closed;
	}

	public void close()
	{
		closed = true;
	}
}
