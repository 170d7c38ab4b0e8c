/*
 * Stand-in for Realm's RealmResults (see io.realm.Realm): a read-only list of query results.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E>
{
	/**
	 * Filled once by findAll and never updated, unlike Realm's live results.
	 */
	final List<E> results = new ArrayList<E>();

	@Override
	public E get(int location)
	{
		return results.get(location);
	}

	@Override
	public int size()
	{
		return results.size();
	}
}
