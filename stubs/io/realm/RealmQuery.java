/*
 * Stand-in for Realm's RealmQuery (see io.realm.Realm): findAll finds the stored objects of the
 * class, none while the store is empty.
 */
package io.realm;

import java.util.List;

public class RealmQuery<E extends RealmObject>
{
	private final Class<E> clazz;
	private final List<RealmObject> stored;

	RealmQuery(Class<E> clazz, List<RealmObject> stored)
	{
		this.clazz = clazz;
		this.stored = stored;
	}

	public RealmResults<E> findAll()
	{
		RealmResults<E> results = new RealmResults<E>();
		// Reads STORED with no closed-Realm check, where Realm throws.
		for (RealmObject object : stored)
		{
			if (clazz.isInstance(object))
			{
				results.results.add(clazz.cast(object));
			}
		}
		return results;
	}
}
