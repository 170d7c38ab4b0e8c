/*
 * Exercises ContactsDao against the app's database. The first test stores a contact with two
 * phones, then finds, updates and deletes it. The second starts from an empty store and checks
 * plus id numbering, duplicate phones and the delete-all id.
 */
package com.sk.vas.np.database;

import static org.junit.Assert.*;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactsDaoTest
{
	private final ContactsDao dao = new ContactsDao(RuntimeEnvironment.getApplication());

	private static String first(Cursor c, int column)
	{
		try
		{
			// Null for an empty cursor; the cursor is closed in every case, so callers pass a
			// fresh query.
			return c.getCount() == 0 ? null : c.getString(column);
		}
		finally
		{
			c.close();
		}
	}

	@Test
	public void storesFindsUpdatesAndDeletesPlusContacts()
	{
		dao.insertContact(7, "Kim", "img");
		dao.insertPhone(7, 2, "01012345678");
		dao.insertPhone(7, 1, "0212345678");

		assertTrue(dao.containsContact(7));
		assertEquals("Kim", first(dao.queryContact(7), 2));
		Cursor phones = dao.queryPhones(7);
		assertEquals(2, phones.getCount());
		phones.close();
		assertEquals("7", first(dao.searchByPhoneNumber("0212345678"), 1));
		assertEquals("Kim", first(dao.searchContacts("Ki", true), 2));
		assertEquals("Kim", first(dao.searchContacts("1234", false), 2));

		assertEquals(1, dao.updateContact(7, "Lee", "img2"));
		assertEquals("img2", dao.getImage(7));
		assertTrue(dao.containsDisplayName("Lee"));

		assertTrue(dao.deleteContact(7));
		assertFalse(dao.containsContact(7));
		assertEquals(0, dao.countPhoneNumber(7, "0212345678"));
	}

	@Test
	public void idZeroClearsEverythingAndPlusIdsFollowTheLargest()
	{
		assertEquals(1, dao.getNextPlusId());
		assertEquals("", dao.getImage(1));
		dao.insertContact(1, "A", "");
		dao.insertContact(2, "B", "");
		dao.insertPhone(1, 2, "010");
		// The same number twice for one contact counts once.
		dao.insertPhone(1, 2, "010");
		assertEquals(1, dao.countPhoneNumber(1, "010"));
		// With ids 1 and 2 stored, the next plus id is 3.
		assertEquals(3, dao.getNextPlusId());
		assertNull(first(dao.searchContacts("C", true), 0));

		// Id 0 removes every contact and every phone.
		assertTrue(dao.deleteContact(0));
		assertEquals(0, dao.queryAllContacts().getCount());
		assertEquals(0, dao.countPhoneNumber(1, "010"));
	}
}
