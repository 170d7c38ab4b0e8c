/*
 * Stand-in for the phone's own content providers, which Robolectric does not have: contacts
 * (ContactsContract: contacts, contacts/#/photo, raw_contacts, raw_contact_entities, data,
 * data/phones), the call log (CallLog.Calls, with the vendor column cdnipnumber that the default
 * reader asks for), SMS (content://sms, /inbox, /sent), MMS (content://mms, /inbox, /sent, /#/addr,
 * /#/part, /part, /part/#) and mms-sms (conversations, canonical-addresses, threadID). One in-memory
 * SQLite database serves them all, with only the columns the app reads or writes. Every raw contact
 * is its own contact (contact _id = raw contact _id); its name is the StructuredName row, else its
 * first number. An SMS without a thread_id gets the thread of its address, as on a device; MMS take
 * theirs from Telephony.Threads.getOrCreateThreadId. MMS dates are seconds, SMS and call dates ms.
 * Writes notify the URIs the app observes: Contacts.CONTENT_URI, Calls.CONTENT_URI and
 * content://mms-sms/conversations; a batch (applyBatch) is one transaction that notifies once, at
 * its end, as the phone's contacts provider does. Register it in a test or the start command with
 * Robolectric.setupContentProvider(PhoneProvider.class, PhoneProvider.AUTHORITIES).
 */
package com.sk.vas.np.device;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class PhoneProvider extends ContentProvider
{
	public static final String AUTHORITIES = ContactsContract.AUTHORITY + ";" + CallLog.AUTHORITY + ";sms;mms;mms-sms";
	private static final Uri CONVERSATIONS = Uri.parse("content://mms-sms/conversations");

	private SQLiteDatabase db;

	@Override
	public boolean onCreate()
	{
		db = SQLiteDatabase.create(null);
		String of = " FROM data WHERE raw_contact_id = r._id AND mimetype = ";
		String[] schema = {
				"CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, account_type TEXT, account_name TEXT, aggregation_mode INTEGER, deleted INTEGER DEFAULT 0)",
				"CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT, data15 BLOB)",
				"CREATE TRIGGER raw_contacts_deleted AFTER DELETE ON raw_contacts BEGIN DELETE FROM data WHERE raw_contact_id = old._id; END",
				"CREATE VIEW contacts AS SELECT *, display_name AS sort_key FROM (SELECT _id, '0r' || _id AS lookup,"
						+ " COALESCE((SELECT data1" + of + "'" + StructuredName.CONTENT_ITEM_TYPE + "'), (SELECT data1" + of + "'" + Phone.CONTENT_ITEM_TYPE + "' ORDER BY _id LIMIT 1)) AS display_name,"
						+ " CAST(EXISTS (SELECT 1" + of + "'" + Phone.CONTENT_ITEM_TYPE + "') AS INTEGER) AS has_phone_number,"
						+ " (SELECT _id" + of + "'" + Photo.CONTENT_ITEM_TYPE + "') AS photo_id FROM raw_contacts r WHERE deleted = 0)",
				"CREATE VIEW raw_contact_entities AS SELECT r._id AS _id, r._id AS contact_id, r.deleted AS deleted, d._id AS data_id,"
						+ " d.mimetype AS mimetype, d.data1 AS data1, d.data2 AS data2 FROM raw_contacts r JOIN data d ON d.raw_contact_id = r._id",
				"CREATE VIEW phones AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id, c._id AS contact_id, d.data1 AS data1, d.data2 AS data2,"
						+ " c.display_name AS display_name FROM data d JOIN contacts c ON c._id = d.raw_contact_id WHERE d.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'",
				"CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, duration INTEGER, type INTEGER, new INTEGER DEFAULT 1,"
						+ " is_read INTEGER DEFAULT 0, name TEXT, numberlabel TEXT, numbertype INTEGER, photo_uri TEXT, formatted_number TEXT, lookup_uri TEXT,"
						+ " matched_number TEXT, normalized_number TEXT, photo_id INTEGER DEFAULT 0, countryiso TEXT, data_usage INTEGER, features INTEGER DEFAULT 0,"
						+ " geocoded_location TEXT, subscription_component_name TEXT, subscription_id TEXT, voicemail_uri TEXT, presentation INTEGER DEFAULT 1,"
						+ " cdnipnumber TEXT)",
				"CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, body TEXT, date INTEGER, type INTEGER)",
				"CREATE TABLE pdu (_id INTEGER PRIMARY KEY, thread_id INTEGER, msg_box INTEGER, sub TEXT, date INTEGER)",
				"CREATE TABLE addr (_id INTEGER PRIMARY KEY, msg_id INTEGER, address TEXT, type INTEGER)",
				"CREATE TABLE part (_id INTEGER PRIMARY KEY, mid INTEGER, ct TEXT, text TEXT, _data TEXT)",
				"CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY, address TEXT)",
				"CREATE TABLE threads (_id INTEGER PRIMARY KEY, recipient_ids TEXT)" };
		for (String sql : schema)
			db.execSQL(sql);
		return true;
	}

	/** Table, its own condition with arguments, and the values an insert there sets. */
	private static final class Target
	{
		String table, where;
		String[] args = {};
		ContentValues preset = new ContentValues();

		Target(String table)
		{
			this(table, null, null, null);
		}

		Target(String table, String where, String column, Object value)
		{
			this.table = table;
			this.where = where;
			if (value != null)
			{
				args = new String[] { String.valueOf(value) };
				preset.put(column, String.valueOf(value));
			}
		}
	}

	private static Target target(Uri uri)
	{
		List<String> path = uri.getPathSegments();
		String id = null;
		StringBuilder key = new StringBuilder(uri.getAuthority());
		for (String segment : path)
		{
			boolean number = TextUtils.isDigitsOnly(segment);
			id = number ? segment : id;
			key.append('/').append(number ? "#" : segment);
		}
		switch (key.toString())
		{
			case ContactsContract.AUTHORITY + "/contacts": return new Target("contacts");
			case ContactsContract.AUTHORITY + "/contacts/#/photo": return new Target("data", "mimetype = '" + Photo.CONTENT_ITEM_TYPE + "' AND raw_contact_id = ?", "raw_contact_id", id);
			case ContactsContract.AUTHORITY + "/raw_contacts": return new Target("raw_contacts");
			case ContactsContract.AUTHORITY + "/raw_contact_entities": return new Target("raw_contact_entities");
			case ContactsContract.AUTHORITY + "/data": return new Target("data");
			case ContactsContract.AUTHORITY + "/data/phones": return new Target("phones");
			case CallLog.AUTHORITY + "/calls": return new Target("calls");
			case "sms": return new Target("sms");
			case "sms/inbox": return new Target("sms", "type = ?", "type", 1);
			case "sms/sent": return new Target("sms", "type = ?", "type", 2);
			case "mms": return new Target("pdu");
			case "mms/inbox": return new Target("pdu", "msg_box = ?", "msg_box", 1);
			case "mms/sent": return new Target("pdu", "msg_box = ?", "msg_box", 2);
			case "mms/#/addr": return new Target("addr", "msg_id = ?", "msg_id", id);
			case "mms/#/part": return new Target("part", "mid = ?", "mid", id);
			case "mms/part": return new Target("part");
			case "mms/part/#": return new Target("part", "_id = ?", "_id", id);
			// Here this gives bare threads rows (_id, recipient_ids); the phone's provider answers
			// with a summary per thread, such as snippet and message count.
			case "mms-sms/conversations": return new Target("threads");
			case "mms-sms/canonical-addresses": return new Target("canonical_addresses");
			default: throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	private static String where(Target t, String selection)
	{
		if (TextUtils.isEmpty(selection))
			return t.where;
		return t.where == null ? selection : t.where + " AND (" + selection + ")";
	}

	private static String[] args(Target t, String[] selectionArgs)
	{
		List<String> all = new ArrayList<String>();
		for (String a : t.args)
			all.add(a);
		if (selectionArgs != null)
			for (String a : selectionArgs)
				all.add(a);
		return all.toArray(new String[0]);
	}

	/** The URIs a running batch will notify at its end; null outside a batch. */
	private Set<Uri> held;

	/** Notifies the URI the app observes for the authority that changed. */
	private void changed(Uri uri)
	{
		String authority = uri.getAuthority();
		Uri observed = ContactsContract.AUTHORITY.equals(authority) ? ContactsContract.Contacts.CONTENT_URI
				: CallLog.AUTHORITY.equals(authority) ? CallLog.Calls.CONTENT_URI : CONVERSATIONS;
		if (held != null)
			held.add(observed);
		else
			getContext().getContentResolver().notifyChange(observed, null);
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException
	{
		held = new LinkedHashSet<Uri>();
		db.beginTransaction();
		try
		{
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		}
		finally
		{
			db.endTransaction();
			Set<Uri> observed = held;
			held = null;
			for (Uri uri : observed)
				getContext().getContentResolver().notifyChange(uri, null);
		}
	}

	/** The row of table whose column holds value, added when missing. */
	private long idOf(String table, String column, String value)
	{
		Cursor c = db.query(table, new String[] { "_id" }, column + " = ?", new String[] { value }, null, null, null);
		try
		{
			if (c.moveToFirst())
				return c.getLong(0);
		}
		finally
		{
			c.close();
		}
		ContentValues v = new ContentValues();
		v.put(column, value);
		return db.insert(table, null, v);
	}

	/** The thread of these addresses: recipient_ids holds their canonical address ids, ascending. */
	private long threadOf(List<String> addresses)
	{
		TreeSet<Long> ids = new TreeSet<Long>();
		for (String address : addresses)
			ids.add(idOf("canonical_addresses", "address", address));
		return idOf("threads", "recipient_ids", TextUtils.join(" ", ids));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		if ("mms-sms".equals(uri.getAuthority()) && "threadID".equals(uri.getLastPathSegment()))
		{
			MatrixCursor c = new MatrixCursor(new String[] { "_id" });
			c.addRow(new Object[] { threadOf(uri.getQueryParameters("recipient")) });
			return c;
		}
		Target t = target(uri);
		return db.query(t.table, projection, where(t, selection), args(t, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		Target t = target(uri);
		ContentValues v = new ContentValues(values);
		v.putAll(t.preset);
		if ("sms".equals(t.table) && !v.containsKey("thread_id"))
			v.put("thread_id", threadOf(Collections.singletonList(v.getAsString("address"))));
		long id = db.insert(t.table, null, v);
		if (id < 0)
			return null;
		changed(uri);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		Target t = target(uri);
		int count = db.update(t.table, values, where(t, selection), args(t, selectionArgs));
		if (count > 0)
			changed(uri);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		Target t = target(uri);
		int count = db.delete(t.table, where(t, selection), args(t, selectionArgs));
		if (count > 0)
			changed(uri);
		return count;
	}

	/** MMS parts whose _data names a file are read from it (content://mms/part/#). */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		String data = null;
		if (uri.toString().startsWith("content://mms/part/"))
		{
			Cursor c = query(uri, new String[] { "_data" }, null, null, null);
			data = c.moveToFirst() ? c.getString(0) : null;
			c.close();
		}
		if (data == null)
			throw new FileNotFoundException(uri.toString());
		// The mode argument is ignored and the file always opens read-only, whereas the phone's
		// MMS provider opens part files in the mode asked for.
		return ParcelFileDescriptor.open(new File(data), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri)
	{
		// Null for every uri here, whereas the phone's providers return a MIME type for each uri
		// they serve, such as Contacts.CONTENT_TYPE for the contacts directory.
		return null;
	}
}
