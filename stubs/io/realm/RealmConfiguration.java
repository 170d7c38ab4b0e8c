/*
 * Stand-in for Realm's RealmConfiguration (see io.realm.Realm): only the members the app calls.
 */
package io.realm;

public class RealmConfiguration
{
	private final String name;

	private RealmConfiguration(String name)
	{
		this.name = name;
	}

	public static class Builder
	{
		private String name = "default.realm";

		public Builder name(String filename)
		{
			this.name = filename;
			return this;
		}

		public Builder deleteRealmIfMigrationNeeded()
		{
			// Records nothing, unlike Realm, which deletes a store whose schema does not match.
			return this;
		}

		public RealmConfiguration build()
		{
			return new RealmConfiguration(name);
		}
	}
}
