/*
 * Fills PhoneProvider with three contacts, six calls, six text messages and one picture message.
 * It then checks the app's contact, call log, conversation, thread and detail loaders, and the
 * ContactSmsQuery helpers, against them. Call times hang off day, an epoch-aligned midnight, and
 * message times off now, so day grouping and the one-month message window give fixed counts
 * whenever the test runs. The loaders keep static caches and query state, so each test resets or
 * invalidates them before loading; one test also checks how ContactsObserver spaces out refreshes
 * on the main looper.
 */
package com.sk.vas.np.query;

import static org.junit.Assert.*;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.Telephony;

import com.sk.vas.np.calllog.CallLogLoader;
import com.sk.vas.np.contacts.ContactLoader;
import com.sk.vas.np.contacts.ContactsObserver;
import com.sk.vas.np.contacts.ContactsLoader;
import com.sk.vas.np.device.PhoneProvider;
import com.sk.vas.np.logs.ConversationLogsLoader;
import com.sk.vas.np.logs.MessageLogsLoader;
import com.sk.vas.np.storage.model.CallLogBean;
import com.sk.vas.np.storage.model.CommLogBase;
import com.sk.vas.np.storage.model.ContactBean;
import com.sk.vas.np.storage.model.SmsLogBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The contacts, call log and message lists, loaded by the app's loaders from the stand-in phone. */
@RunWith(RobolectricTestRunner.class)
public class PhoneListsTest
{
	/**
	 * A matches Kim's dashed "010-1111-2222" once the dashes are dropped, B is Lee's number, and C
	 * belongs to no contact until the observer test adds one.
	 */
	static final String A = "01011112222", B = "01033334444", C = "01055556666";
	static final long HOUR = 3600000L, DAY = 24 * HOUR;
	final Context context = RuntimeEnvironment.getApplication();
	/**
	 * day is the epoch-aligned midnight before the current one: with now at 10.5 days since the
	 * epoch, now / DAY is 10 and day is 9 days. Calls at day plus 1 to 5 hours share one day,
	 * while day - 20 h falls on the day before.
	 */
	final long now = System.currentTimeMillis(), day = (now / DAY - 1) * DAY;
	/**
	 * Set in setUp from getOrCreateThreadId and used for the picture message and the thread
	 * queries.
	 */
	long threadA, threadB, threadC;

	/**
	 * Takes alternating column names and values and stores each value as its toString, so numbers
	 * go in as strings and null stays null; returns the inserted row's Uri.
	 */
	Uri put(String uri, Object... pairs)
	{
		ContentValues v = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2)
			v.put((String) pairs[i], pairs[i + 1] == null ? null : pairs[i + 1].toString());
		return context.getContentResolver().insert(Uri.parse(uri), v);
	}

	/** As ui/ActivityContactAdd adds a contact: one batch of a raw contact, its name and numbers. */
	void addContact(String name, String... numbers) throws Exception
	{
		// The raw contact is operation 0, and every data row back-references its id, so the name
		// and all numbers land on one raw contact in one applyBatch.
		ArrayList<ContentProviderOperation> ops = new ArrayList<>();
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null).build());
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, name).build());
		for (String number : numbers)
			ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
					.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, number).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
		context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
	}

	@Before
	public void setUp() throws Exception
	{
		Robolectric.setupContentProvider(PhoneProvider.class, PhoneProvider.AUTHORITIES);
		addContact("Kim", "010-1111-2222", "*2815550100");
		addContact("Lee", B);
		addContact("#1 shop", "0212345678");
		// Paired by index with callNumbers: A at day+3h and day+2h, B at day+1h, A again at
		// day-20h, the *281 number at day+4h, and at day+5h a call whose cdnipnumber is set.
		long[] callDates = { day + 3 * HOUR, day + 2 * HOUR, day + HOUR, day - 20 * HOUR, day + 4 * HOUR, day + 5 * HOUR };
		String[] callNumbers = { A, A, B, A, "*2815550100", "01077778888" };
		for (int i = 0; i < callDates.length; i++)
			put(Calls.CONTENT_URI.toString(), Calls.NUMBER, callNumbers[i], Calls.DATE, callDates[i], Calls.TYPE, Calls.INCOMING_TYPE,
					"cdnipnumber", i == 5 ? "01099990000" : null);
		put("content://sms/inbox", "address", A, "body", "hi", "date", now - 3 * HOUR);
		put("content://sms/sent", "address", A, "body", "yo", "date", now - 2 * HOUR);
		// The 60-day-old messages fall outside the last-month count but still load in the thread
		// and detail lists.
		put("content://sms/inbox", "address", A, "body", "old", "date", now - 60 * DAY);
		// B's inbox messages carry [M1] in their body, and the sent one goes to the *281 form of
		// B; the default conversation list leaves all three out, and the plus list shows them as
		// one conversation.
		put("content://sms/inbox", "address", B, "body", "plus hi[M1]", "date", now - HOUR);
		put("content://sms/inbox", "address", B, "body", "old[M1]", "date", now - 60 * DAY);
		put("content://sms/sent", "address", "*281" + B, "body", "plus yo", "date", now - HOUR / 2);
		threadA = Telephony.Threads.getOrCreateThreadId(context, A);
		threadB = Telephony.Threads.getOrCreateThreadId(context, B);
		threadC = Telephony.Threads.getOrCreateThreadId(context, C);
		// Placed on C's thread, so C's conversation and its recent count come from this message
		// alone.
		long mms = ContentUris.parseId(put("content://mms/inbox", "thread_id", threadC, "date", (now - 4 * HOUR) / 1000));
		put("content://mms/" + mms + "/addr", "address", C, "type", 137);
		put("content://mms/" + mms + "/part", "ct", "text/plain", "text", "pic");
	}

	@Test
	public void contactsAreSortedGroupedSearchedAndDeleted()
	{
		// invalidate and notifyContentChanged clear both contact loaders' earlier state, and the
		// contacts flag is set as at a fresh start, so this first load reads the provider.
		ContactLoader.invalidate();
		ContactsLoader.notifyContentChanged();
		ContactSmsQuery.contacts = true;
		List<ContactBean> contacts = new ContactLoader(context, null).loadInBackground();
		assertEquals(3, contacts.size());
		// Kim is first and "#1 shop" is last, so a name starting with '#' sorts after the names
		// starting with letters.
		assertEquals("Kim", contacts.get(0).displayName);
		assertEquals("#1 shop", contacts.get(2).displayName);
		// Kim's numbers keep their insertion order, and the *281 number stays as typed in the
		// contact list.
		assertEquals("*2815550100", contacts.get(0).phones.get(1).number);
		// ContactsLoader returns 4 entries for the same three contacts.
		assertEquals(4, new ContactsLoader(context, null).loadInBackground().size());
		assertEquals("Kim", ContactSmsQuery.getContactByNumber(context, A).displayName);

		Bundle search = new Bundle();
		search.putString("search", "3333");
		// "3333" is part of B, so the search matches Lee by number, not by name.
		assertEquals("Lee", new ContactLoader(context, search).loadInBackground().get(0).displayName);
		assertTrue(ContactSmsQuery.hasContactNamed(context, "Lee"));
		// Lee's raw contact is found by B and deleted as one row; after invalidate, the list drops
		// to two.
		assertEquals(1, ContactSmsQuery.deleteContact(context, ContactSmsQuery.findRawContactIdByNumber(context, B)));
		ContactLoader.invalidate();
		assertEquals(2, new ContactLoader(context, null).loadInBackground().size());
	}

	@Test
	public void callLogIsGroupedByNumberAndDayPerMode()
	{
		CallLogLoader.resetQueryState();
		// Default mode gives 3 groups, newest first. A's calls at day+3h and day+2h make the first
		// group of two, B's call makes the second, and A's call of the day before makes the third.
		// The *281 call and the cdnipnumber call are left out.
		List<List<CallLogBean>> groups = new CallLogLoader(context, null).loadInBackground().second;
		assertEquals(3, groups.size());
		assertEquals(2, groups.get(0).size());
		assertEquals(B, groups.get(1).get(0).number);
		assertEquals(A, groups.get(2).get(0).number);
		ContactSmsQuery.contacts = true;
		ContactSmsQuery.queryContacts(context);
		// queryContacts fills ContactSmsQuery's lookup, so the first group's number resolves to
		// Kim.
		assertEquals("Kim", ContactSmsQuery.getContactByNumber(context, groups.get(0).get(0).number).displayName);

		Bundle plus = new Bundle();
		plus.putBoolean("plus", true);
		CallLogLoader.resetQueryState();
		CallLogLoader plusLoader = new CallLogLoader(context, plus);
		// plusLoader must still give plus groups, although this default loader is constructed
		// after it.
		new CallLogLoader(context, null); // the other main screen's call log tab
		groups = plusLoader.loadInBackground().second;
		// Plus mode keeps only the two calls the default mode dropped, newest first: the
		// cdnipnumber call at day+5h, shown with its plusNumber, then the *281 call at day+4h.
		assertEquals(2, groups.size());
		assertEquals("01099990000", groups.get(0).get(0).plusNumber);
		assertEquals("*2815550100", groups.get(1).get(0).number);

		// A has three calls, two on day and one the day before, and all are deleted; only B's
		// group remains.
		assertEquals(3, ContactSmsQuery.deleteCallLogsByNumber(context, A));
		CallLogLoader.resetQueryState();
		assertEquals(1, new CallLogLoader(context, null).loadInBackground().second.size());
	}

	@Test
	public void hiddenCallersLoadInTheCallLog()
	{
		// no number: the oldest call, after calls with numbers
		put(Calls.CONTENT_URI.toString(), Calls.NUMBER, null, Calls.DATE, day - 30 * HOUR, Calls.TYPE, Calls.INCOMING_TYPE);
		CallLogLoader.resetQueryState();
		List<List<CallLogBean>> groups = new CallLogLoader(context, null).loadInBackground().second;
		// The numberless call at day-30h is the oldest, so it forms a fourth, last group with a
		// null number.
		assertEquals(4, groups.size());
		assertNull(groups.get(3).get(0).number);
		// and the newest call
		put(Calls.CONTENT_URI.toString(), Calls.NUMBER, null, Calls.DATE, day + 6 * HOUR, Calls.TYPE, Calls.INCOMING_TYPE);
		CallLogLoader.resetQueryState();
		// A numberless call at day+6h is the newest, so it comes first.
		assertNull(new CallLogLoader(context, null).loadInBackground().second.get(0).get(0).number);
	}

	@Test
	public void callLogLeavesOutTheRowsOfMessages() throws Exception
	{
		// the row a phone logs for the picture message of setUp, at its time (MMS dates are seconds)
		put(Calls.CONTENT_URI.toString(), Calls.NUMBER, C, Calls.DATE, (now - 4 * HOUR) / 1000 * 1000, Calls.TYPE, Calls.INCOMING_TYPE);
		CallLogLoader.resetQueryState();
		// Still 3 groups: the call row for C at the picture message's date, truncated to whole
		// seconds, is left out.
		assertEquals(3, new CallLogLoader(context, null).loadInBackground().second.size());
		// a second first page reads the 7 message dates anew, not on top of the first
		CallLogLoader.resetQueryState();
		new CallLogLoader(context, null).loadInBackground();
		// smsDates is a private static list, so it is read by reflection; its 7 entries are the
		// six text messages plus the picture message, not 14 from a second load stacked on the
		// first.
		Field dates = ContactSmsQuery.class.getDeclaredField("smsDates");
		dates.setAccessible(true);
		assertEquals(7, ((List<?>) dates.get(null)).size());
	}

	@Test
	public void aContactChangeSoonAfterARefreshRefreshesOnceTheIntervalHasPassed() throws Exception
	{
		final int[] refreshes = { 0 };
		ContactsObserver observer = new ContactsObserver() {
			@Override public void onContactsChanged() { refreshes[0]++; }
		};
		// Observes descendants of the contacts Uri, so the batch inserts under it notify this
		// observer.
		context.getContentResolver().registerContentObserver(observer.getContactsUri(), true, observer);
		addContact("Park", C);
		addContact("Choi", "01077778888");
		// Two changes right after each other give one immediate refresh; the second is held back.
		assertEquals(1, refreshes[0]);
		// Running the main looper 8 seconds ahead lets the held refresh fire once, making two.
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		assertEquals(2, refreshes[0]);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void detailMergesTheCallsAndMessagesOfANumber()
	{
		com.sk.vas.np.calllog2.CallLogLoader.resetCache();
		Bundle args = new Bundle();
		args.putStringArray("number_list", new String[] { A });
		List<CommLogBase> entries = (List<CommLogBase>) new com.sk.vas.np.calllog2.CallLogLoader(context, args).loadInBackground();
		// A's three calls and three text messages are merged newest first: the two recent
		// messages, then the calls around day, and the 60-day-old "old" last.
		assertEquals(6, entries.size());
		assertEquals("yo", ((SmsLogBean) entries.get(0)).body);
		assertTrue(entries.get(2) instanceof CallLogBean);
		assertEquals("old", ((SmsLogBean) entries.get(5)).body);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void conversationsShowTheirNewestMessageAndThreadsTheirMessages()
	{
		ConversationLogsLoader.resetCache();
		List<CommLogBase> talks = new ConversationLogsLoader(context, null).loadInBackground().second;
		// Default mode lists A's thread with its newest message "yo", then C's thread with the
		// picture message; B's thread is not listed.
		assertEquals(2, talks.size());
		assertEquals("yo", ((SmsLogBean) talks.get(0)).body);
		assertEquals(C, talks.get(1).number);
		Bundle plus = new Bundle();
		plus.putBoolean("plus", true);
		ConversationLogsLoader plusLoader = new ConversationLogsLoader(context, plus);
		new ConversationLogsLoader(context, null); // the other main screen's messages tab
		List<CommLogBase> plusTalks = plusLoader.loadInBackground().second;
		// The plus list has one conversation, and its newest message is "plus yo", sent half an
		// hour ago.
		assertEquals(1, plusTalks.size());
		assertEquals("plus yo", ((SmsLogBean) plusTalks.get(0)).body);

		MessageLogsLoader.resetCache();
		Bundle thread = new Bundle();
		thread.putLong("thread_id", threadA);
		List<CommLogBase> messages = (List<CommLogBase>) new MessageLogsLoader(context, thread).loadInBackground();
		// Thread A holds all three of A's text messages, with "yo" first and "old" last.
		assertEquals(3, messages.size());
		assertEquals("yo", ((SmsLogBean) messages.get(0)).body);
		assertEquals("old", ((SmsLogBean) messages.get(2)).body);

		// the options dialog's count: messages of the last month in the thread (and its plus thread)
		assertEquals(2, ContactSmsQuery.countRecentMessages(context, false, A, threadA));
		assertEquals(1, ContactSmsQuery.countRecentMessages(context, false, C, threadC));
		assertEquals(2, ContactSmsQuery.countRecentMessages(context, true, B, threadB));
	}
}
