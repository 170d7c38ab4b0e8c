/*
 * Stand-in for Realm (io.realm.Realm): no served Realm build runs on the JVM. It stands for the
 * store of an earlier app version, from which the plus contacts are moved once; this store opens
 * empty, so a query finds only what a test put in STORED. Only the members the app calls, and STORED.
 */
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Ignores the configuration and needs no init, unlike Realm, which opens the configured file.
 */
public class Realm
{
	private static RealmConfiguration defaultConfiguration;

	/** For tests: what the earlier app version left in the store (empty unless a test puts objects in). */
	public static final List<RealmObject> STORED = new ArrayList<RealmObject>();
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
		return new RealmQuery<E>(clazz, STORED);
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
