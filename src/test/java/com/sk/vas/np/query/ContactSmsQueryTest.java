/*
 * Runs ContactSmsQuery against a fake contacts provider that holds one contact, id 5 with raw
 * contact 42, with a dashed number and a *281 number. The flat and bean queries must both carry
 * the raw id and strip the dashes, and the by-id and by-number lookups must find the contact.
 * PrefStore's db-first-or-update flag is set beforehand; the queries then copy only the *281
 * number into ContactsDao, do it once, and leave the flag cleared.
 */
package com.sk.vas.np.query;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.sk.vas.np.database.ContactsDao;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.storage.model.ContactBean;
import com.sk.vas.np.storage.model.ContactInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactSmsQueryTest
{
	/** One contact (id 5, raw contact 42) with a plain and a "*281" number. */
	public static class Provider extends android.content.ContentProvider
	{
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort)
		{
			// The cursor takes the caller's own projection, so row values line up by position with
			// whatever columns ContactSmsQuery asks for; a null projection gets a single _id
			// column.
			MatrixCursor c = new MatrixCursor(projection == null ? new String[] { "_id" } : projection);
			// Only the Contacts and RawContactsEntity URIs get rows; every other query returns an
			// empty cursor.
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI))
				c.addRow(new Object[] { 5L, "lk", "Kim" });
			else if (uri.equals(ContactsContract.RawContactsEntity.CONTENT_URI))
			{
				// Both rows belong to contact 5; raw contact id 42 is what the flat query's rawId
				// must read back.
				c.addRow(new Object[] { 5L, "010-1234-5678", 2, 42, "100" });
				c.addRow(new Object[] { 5L, "*2815550100", 1, 42, "101" });
			}
			return c;
		}
	}

	@Test
	public void contactsCarryTheirRawIdAndPlusNumbersAreCopiedOnce()
	{
		Context context = RuntimeEnvironment.getApplication();
		// Registered under ContactsContract.AUTHORITY, so the app's resolver queries for contacts
		// reach this class.
		Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY);
		PrefStore.setDbFirstOrUpdate(context, true);

		List<ContactInfo> flat = ContactSmsQuery.queryContactsFlat(context);
		assertEquals(2, flat.size());
		// "010-1234-5678" comes back as "01012345678" because the dashes are removed.
		assertEquals("01012345678", flat.get(0).number);
		assertEquals(42, flat.get(1).rawId);

		List<ContactBean> beans = ContactSmsQuery.queryContacts(context);
		assertEquals(2, beans.size());
		assertEquals(42, ContactSmsQuery.getContactById(context, 5).rawId);
		assertEquals("Kim", ContactSmsQuery.getContactByNumber(context, "*2815550100").displayName);
		assertFalse(PrefStore.isDbFirstOrUpdate(context));
		ContactsDao dao = new ContactsDao(context);
		// The copied number is stored without its *281 prefix and only once, although two queries
		// ran; the plain number is never copied.
		assertEquals(1, dao.countPhoneNumber(5, "5550100"));
		assertEquals(0, dao.countPhoneNumber(5, "01012345678"));
	}
}
