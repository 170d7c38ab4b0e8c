/*
 * Stand-in for Realm's RealmObjectProxy (see io.realm.Realm), implemented by Realm's generated
 * model proxies; no class here implements it.
 */
package io.realm.internal;

/**
 * Lacks realmGet$proxyState, which Realm's interface also declares.
 */
public interface RealmObjectProxy
{
	void realm$injectObjectContext();
}
