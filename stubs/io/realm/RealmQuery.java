/*
 * Stand-in for Realm's RealmQuery (see io.realm.Realm): the store is empty, so findAll finds
 * nothing.
 */
package io.realm;

public class RealmQuery<E extends RealmObject>
{
	public RealmResults<E> findAll()
	{
		return new RealmResults<E>();
	}
}
