/*
 * Stand-in for Realm's RealmObject (see io.realm.Realm): the base class of the stored models.
 */
package io.realm;

/**
 * Empty here; Realm's class has methods such as isValid.
 */
public abstract class RealmObject
{
}
