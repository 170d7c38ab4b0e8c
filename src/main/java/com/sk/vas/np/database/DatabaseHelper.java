/*
 * Opens the SQLite database np2DB at schema version 1 and, the first time it is created, builds
 * the Contacts and Phone tables. Contacts gets a generated plus_id key beside the contact _id, and
 * each Phone row points back to its contact through _id.
 */
package com.sk.vas.np.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper  extends SQLiteOpenHelper {

	public DatabaseHelper(Context ctx) {
		super(ctx, "np2DB", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		String sbContacts = "CREATE TABLE Contacts (" +
						"plus_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
						" _id INTEGER," + 
						" displayName TEXT," + 
						" image TEXT)";
		
		String sbPhones = "CREATE TABLE Phone (" +
						"number TEXT," + 
						" type Integer," +
						" _id INTEGER NOT NULL ,"+
						"FOREIGN KEY (_id) REFERENCES Contacts (_id));";
		
		
		db.execSQL(sbContacts);
		db.execSQL(sbPhones);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
