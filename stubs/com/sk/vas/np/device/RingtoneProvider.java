/*
 * Stand-in for the two phone providers behind the ringtone settings, which Robolectric does not
 * have: the media store's audio (content://media/internal|external/audio/media[/#]: _id, title,
 * title_key, mime_type, is_ringtone), which RingtoneManager lists and Ringtone.getTitle reads, its
 * images (content://media/internal|external/images/media[/#]: _id, _data), whose file path a
 * gallery pick is looked up by, and
 * the vendor's call settings (content://com.android.phone.CallSettingsProvider/callsettings: name,
 * value_str), where util/RingtoneSettings keeps the plus number (another_dual_number) and its
 * ringtone (another_dual_ringtone); both rows are there from the start, empty. One in-memory SQLite
 * database. Register it in a test with
 * Robolectric.setupContentProvider(RingtoneProvider.class, RingtoneProvider.AUTHORITIES) and add
 * ringtones by inserting titles into MediaStore.Audio.Media.INTERNAL_CONTENT_URI.
 */
package com.sk.vas.np.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RingtoneProvider extends ContentProvider
{
	public static final String AUTHORITIES = MediaStore.AUTHORITY + ";com.android.phone.CallSettingsProvider";

	private SQLiteDatabase db;

	@Override
	public boolean onCreate()
	{
		db = SQLiteDatabase.create(null);
		for (String volume : new String[] { "internal", "external" })
		{
			// Defaults let a row inserted with only a title list as an ogg ringtone; the media
			// store fills these columns from the scanned file.
			db.execSQL("CREATE TABLE " + volume + " (_id INTEGER PRIMARY KEY, title TEXT, title_key TEXT, mime_type TEXT DEFAULT 'audio/ogg', is_ringtone INTEGER DEFAULT 1)");
			db.execSQL("CREATE TABLE " + volume + "_images (_id INTEGER PRIMARY KEY, _data TEXT)");
		}
		db.execSQL("CREATE TABLE callsettings (_id INTEGER PRIMARY KEY, name TEXT, value_str TEXT)");
		db.execSQL("INSERT INTO callsettings (name) VALUES ('another_dual_number'), ('another_dual_ringtone')");
		return true;
	}

	/** The volume of a media uri (its images: volume_images), else the last path segment. */
	private static String table(Uri uri)
	{
		if (!MediaStore.AUTHORITY.equals(uri.getAuthority()))
			return uri.getLastPathSegment();
		List<String> path = uri.getPathSegments();
		return path.get(0) + (path.size() > 1 && "images".equals(path.get(1)) ? "_images" : "");
	}

	private static boolean isItem(Uri uri)
	{
		return MediaStore.AUTHORITY.equals(uri.getAuthority()) && TextUtils.isDigitsOnly(uri.getLastPathSegment());
	}

	/** An item uri (…/media/#) narrows the selection to its _id. */
	private static String where(Uri uri, String selection)
	{
		if (!isItem(uri))
			return selection;
		return TextUtils.isEmpty(selection) ? "_id = ?" : "(" + selection + ") AND _id = ?";
	}

	private static String[] args(Uri uri, String[] selectionArgs)
	{
		if (!isItem(uri))
			return selectionArgs;
		List<String> args = new ArrayList<String>();
		if (selectionArgs != null)
			args.addAll(Arrays.asList(selectionArgs));
		args.add(uri.getLastPathSegment());
		return args.toArray(new String[0]);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return db.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		// A lowercased title stands in for title_key here, whereas the media store sets it with
		// MediaStore.Audio.keyFor, a collation key.
		if (values.containsKey("title") && !values.containsKey("title_key"))
			values.put("title_key", values.getAsString("title").toLowerCase());
		// No change is notified on insert, update or delete here, whereas the media store notifies
		// observers of the changed uri.
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return db.update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return db.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri)
	{
		// Null for every uri here, whereas the media store returns a MIME type for its uris.
		return null;
	}
}
