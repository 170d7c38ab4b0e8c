/*
 * Stand-in for Realm's RealmList (see io.realm.Realm): the list field of a model object.
 */
package io.realm;

import java.util.ArrayList;

/**
 * Always an unmanaged plain list here.
 */
public class RealmList<E> extends ArrayList<E>
{
}
