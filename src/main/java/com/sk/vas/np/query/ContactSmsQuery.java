/*
 * Reads contacts, call logs, SMS and MMS through Android content providers, turns the rows into
 * bean lists, and deletes or rewrites some of those rows. All state is static and shared:
 * queryContacts fills the number and id caches that getContactByNumber and getContactById read,
 * and querySmsDates fills the message-date list that two call-log readers use to drop call rows
 * sharing a message's timestamp. queryCallLogs builds a selection and a sort order carrying limit
 * and offset, then hands them to a reader chosen by manufacturer, each with its own projection and
 * column positions. Most methods log failures and return what they gathered, an empty list, null
 * or zero.
 */
package com.sk.vas.np.query;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.WindowManager;

import com.sk.vas.np.R;
import com.sk.vas.np.database.ContactsDao;
import com.sk.vas.np.prefs.PrefStore;
import com.sk.vas.np.storage.model.CallLogBean;
import com.sk.vas.np.storage.model.ContactBean;
import com.sk.vas.np.storage.model.ContactInfo;
import com.sk.vas.np.storage.model.MmsLogBean;
import com.sk.vas.np.storage.model.PhoneEntry;
import com.sk.vas.np.storage.model.SmsLogBean;
import com.sk.vas.np.util.BitmapUtils;
import com.sk.vas.np.util.DeviceUtil;
import com.sk.vas.np.util.KoreanTextUtil;
import com.sk.vas.np.util.LogTag;
import com.sk.vas.np.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Every member is static, so the caches and the lock below are shared by all callers in the
 * process and no instance is ever needed.
 */
public class ContactSmsQuery
{
	private static LogTag logTag = new LogTag(ContactSmsQuery.class.getName(), ContactSmsQuery.class.getSimpleName(), Thread.currentThread());
	
	/**
	 * Parameters for the aggregated contacts query used by queryContacts and queryContactsFlat.
	 * Only contacts with a non-empty name and a phone number come back, and their readers fetch
	 * columns by position, 0 id, 1 lookup key, 2 display name, so the projection order must stay
	 * as built.
	 */
	public interface ContactQueryColumns
	{
		Uri contentUri = Contacts.CONTENT_URI;

		/**
		 * Evaluated once when the interface is initialized; the SDK check picks
		 * DISPLAY_NAME_PRIMARY on API 11 and later and DISPLAY_NAME before that.
		 */
		String selection = buildSelection();

		private static String buildSelection()
		{
			StringBuilder sb = new StringBuilder();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				// The <>'' test guarantees a name of at least one character, which the
				// first-character check in queryContacts depends on when it calls substring(0, 1).
				sb.append(Contacts.DISPLAY_NAME_PRIMARY + "<>'' AND " + Contacts.HAS_PHONE_NUMBER + " ='1'");
			}
			else
			{
				sb.append(Contacts.DISPLAY_NAME + "<>'' AND " + Contacts.HAS_PHONE_NUMBER + " ='1'");
			}

			return sb.toString();
		}

		/**
		 * Provider-side order only; queryContacts re-sorts afterwards with a Collator, while
		 * queryContactsFlat keeps this order as delivered.
		 */
		String sortOrder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Contacts.SORT_KEY_PRIMARY : Contacts.DISPLAY_NAME;

		String[] projection = buildProjection();

		private static String[] buildProjection()
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				return new String[] { Contacts._ID, Contacts.LOOKUP_KEY, Contacts.DISPLAY_NAME_PRIMARY, };
			}
			else
			{
				return new String[] { Contacts._ID, Contacts.LOOKUP_KEY, Contacts.DISPLAY_NAME, };
			}
		}
	}
	
	/**
	 * True while the number cache is stale. queryContacts clears and refills contactsByNumber only
	 * while it is true and sets it false at the end of a run that throws nothing;
	 * getContactByNumber reloads while it is true. Being public and static, assigning true forces
	 * the next lookup to reload.
	 */
	public static boolean contacts = true;
	
	/**
	 * Held for the whole of queryContacts and queryContactsFlat, so two loads never interleave
	 * their work; being reentrant, a thread already holding it can enter either method again.
	 */
	private static Lock lock = new ReentrantLock();
	
	/**
	 * Maps a phone number, with dashes removed and otherwise as stored, to the contact owning it.
	 * Keys must match exactly, and when two contacts share a number the one later in
	 * queryContacts' final order wins.
	 */
	private static HashMap<String, ContactInfo> contactsByNumber = new HashMap<String, ContactInfo>();
	/**
	 * Null until the first queryContacts call, then replaced by a new map on every call. Holds
	 * only contacts that got at least one phone row, keyed by contact id.
	 */
	private static HashMap<Long, ContactBean> contactsById;
	/**
	 * Holds the dates of every SMS and MMS in the inbox and sent boxes, in milliseconds.
	 * querySmsDates empties and refills it.
	 */
	private static List<Long> smsDates = new ArrayList<Long>();
	
	/**
	 * Loads all named contacts with phone numbers, orders them, attaches their numbers, refreshes
	 * both caches and, while the DB-first-or-update preference is set, copies numbers starting
	 * with *281 into ContactsDao. The returned list holds a contact once per phone number, so a
	 * contact with two numbers appears twice and one with none is absent. Failures are logged and
	 * the list built so far is returned.
	 */
	public static List<ContactBean> queryContacts(Context context)
	{
		LogUtil.debug(logTag, "----------------------------queryContacts");
		// Released in the outer finally, whatever the try block does, so a failing provider query
		// still unlocks.
		lock.lock();
		List<ContactBean> list = new ArrayList<ContactBean>();
		
		// tmp holds contacts in Collator order, tmp2 ends up as the final order, and tmp3 briefly
		// holds names starting with a digit or '#'.
		List<ContactBean> tmp = new ArrayList<ContactBean>();
		List<ContactBean> tmp2 = new ArrayList<ContactBean>();
		
		List<ContactBean> tmp3 = new ArrayList<ContactBean>();
		
		// Maps contact id to its position in tmp2, so each phone row of the second query finds its
		// contact without a search.
		HashMap<Long, Integer> indexes = new HashMap<Long, Integer>();
		int j = 0;
		
		// The number cache is cleared only when marked stale; otherwise its old entries stay and
		// this run's puts below are skipped as well.
		if (contacts)
		{
			contactsByNumber.clear();
		}
		// A fresh map each run, so contacts deleted since the last run disappear from
		// getContactById.
		contactsById = null;
		contactsById = new HashMap<Long, ContactBean>();
		
		Cursor c = null;
		try
		{
			try
			{
				c = context.getContentResolver().query(ContactQueryColumns.contentUri, ContactQueryColumns.projection, ContactQueryColumns.selection, null,
						ContactQueryColumns.sortOrder);
				// A null cursor throws here and lands in the outer catch, which leaves the result
				// empty.
				while (c.moveToNext())
				{
					ContactBean bean = new ContactBean();
					bean.id = c.getLong(0);
					bean.lookupKey = c.getString(1);
					bean.displayName = c.getString(2);
					// The lookup URI combines id and lookup key, and the photo URI hangs the photo
					// directory off it; both are copied into each ContactInfo later.
					bean.contactUri = Contacts.getLookupUri(c.getLong(0), bean.lookupKey);
					bean.photoUri = Uri.withAppendedPath(bean.contactUri, Contacts.Photo.CONTENT_DIRECTORY);
					
					tmp.add(bean);
				}
				
				// Re-sorts by the default locale's Collator on display name, replacing the
				// provider's sort-key order. Collections.sort is stable, so equal names keep their
				// cursor order.
				Collections.sort(tmp, new Comparator()
				{
					Collator collator = Collator.getInstance();
					
					public int compare(Object o1, Object o2)
					{
						return compareByName((ContactBean)o1, (ContactBean)o2);
					}
					
					public int compareByName(ContactBean contact1, ContactBean contact2)
					{
						return collator.compare(contact1.displayName, contact2.displayName);
					}
				});
				
				// names starting with a digit or '#' go to the end
				for (ContactBean contact : tmp)
				{
					// Only the first character is tested, so the regex decides on one character:
					// '#Home' and '1st Floor' go to tmp3, 'Ann' to tmp2.
					if (contact.displayName.substring(0, 1).matches("[0-9#]+$"))
					{
						tmp3.add(contact);
					}
					else
					{
						tmp2.add(contact);
					}
				}
				// Appending after the other names keeps both groups in Collator order: Ann, Bob,
				// then the digit-or-hash group in its own sorted order.
				for (ContactBean contact : tmp3)
				{
					tmp2.add(contact);
				}
				
				for (ContactBean contact : tmp2)
				{
					// Positions follow the final order: tmp2 = [Ann id 7, Bob id 3, #Home id 9]
					// gives {7:0, 3:1, 9:2}.
					indexes.put(contact.id, j++);
				}
			}
			finally
			{
				if (c != null)
					c.close();
			}
			
			Uri tmpUri = ContactsContract.RawContactsEntity.CONTENT_URI;
			// Column order matters: the raw contact _ID and the data id are read by position as 3
			// and 4, while the other three use looked-up indexes.
			String[] tmpProjection = new String[] { ContactsContract.RawContactsEntity.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.RawContactsEntity._ID, ContactsContract.RawContactsEntity.DATA_ID };
			// Sorting by data id appends each contact's phones in data-row order and decides which
			// row's raw contact id is kept last.
			String tmpSortOrder = ContactsContract.RawContactsEntity.DATA_ID;
			// Only phone data rows of raw contacts not flagged deleted, with a non-empty number.
			String tmpSelection = ContactsContract.RawContactsEntity.DELETED + " =='0' AND " + ContactsContract.RawContactsEntity.MIMETYPE + " =='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'" + " AND " + ContactsContract.CommonDataKinds.Phone.NUMBER + " != ''";
			
			c = null;
			try
			{
				c = context.getContentResolver().query(tmpUri, tmpProjection, tmpSelection, null, tmpSortOrder);
				
				int col = c.getColumnIndexOrThrow(ContactsContract.RawContactsEntity.CONTACT_ID);			
				int ncol = c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
				int tcol = c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE);
				while (c.moveToNext())
				{
					try
					{
						long cid = c.getLong(col);
						// For a contact the first query left out, such as one with an empty name,
						// indexes.get returns null and unboxing throws; the inner catch prints the
						// trace and the row is skipped.
						ContactBean bean2 = tmp2.get(indexes.get(cid));
						
						String num = c.getString(ncol);
						
						// Dashes are stripped before storage, so '12-34-56' becomes '123456';
						// contactsByNumber keys and ContactInfo numbers carry this form, while
						// spaces and other characters stay.
						num = num.replaceAll("-", "");
						bean2.phones.add(new PhoneEntry(c.getInt(tcol), num, c.getString(4)));
						// rawId is overwritten by every phone row of the contact. Given the
						// DATA_ID sort, it keeps column 3 (the raw contact _ID) of the contact's
						// last phone row.
						bean2.rawId = c.getInt(3);
						// Put on every phone row of the contact; repeated puts of the same bean
						// change nothing, and only contacts with a phone reach this map.
						contactsById.put(cid, bean2);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			finally
			{
				if (c != null)
					c.close();
			}
			
			ContactsDao contactDao = new ContactsDao(context);
			boolean update_db = false;
			int update_count = 0;
			for (ContactBean key : tmp2)
			{
				for (PhoneEntry entry : key.phones)
				{
					// One ContactInfo per number, sharing the contact's fields and its last-seen
					// rawId.
					ContactInfo info = new ContactInfo(key.id, key.lookupKey, key.displayName, key.contactUri, key.photoUri, entry.number, entry.type, key.rawId);
					// The bean itself, not the ContactInfo, is added once per number, which
					// produces the repeats in the returned list.
					list.add(key);
					
					if (contacts)
					{
						// put overwrites, so a number owned by several contacts maps to the last
						// one in tmp2 order.
						contactsByNumber.put(entry.number, info);
					}
					
					// The preference is read for each phone entry; it is cleared only after this
					// whole loop, so it keeps one value throughout a run.
					if (PrefStore.isDbFirstOrUpdate(context) && entry.number.startsWith("*281"))
					{
						// Removes every occurrence of *281, the star escaped for the regex:
						// '*281123' becomes '123'.
						String no = entry.number.replaceAll("\\*281", "");
						// Known contact: the number is inserted only if the DAO counts zero copies
						// of it, and update_count grows in both cases.
						if (contactDao.containsContact(key.id))
						{
							int c2 = contactDao.countPhoneNumber(key.id, no);
							
							if (c2 == 0)
								contactDao.insertPhone(key.id, entry.type, no);
							
							update_count++;
						}
						else
						{
							// New contact: its photo is loaded at the list-item diameter, turned
							// into bytes and Base64 without line breaks; with no photo an empty
							// string is stored.
							Bitmap bitmap = ContactSmsQuery.loadContactPhoto(context, key.id,
									(int)context.getResources().getDimension(R.dimen.default_list_item_contact_photo_diameter_default));
							
							String image = "";
							if (bitmap != null)
							{
								image = Base64.encodeToString(BitmapUtils.toByteArray(bitmap), Base64.NO_WRAP);
							}
							
							contactDao.insertContact(key.id, key.displayName, image);
							
							contactDao.insertPhone(key.id, entry.type, no);
							
							update_db = true;
						}
					}
					
				}
			}
			
			// Reached only if nothing above threw, so a failed run leaves both the stale flag and
			// the preference set and the next lookup retries.
			contacts = false;
			PrefStore.setDbFirstOrUpdate(context, false);
			
			// Net effect: one change notification on the contacts URI if any known contact got a
			// *281 number or any new contact was inserted, and none otherwise.
			if (update_count > 0)
			{
				LogUtil.debug(logTag, "update_count : " + update_count);
				context.getContentResolver().notifyChange(Contacts.CONTENT_URI, null);
			}
			else
			{
				if (update_count == 0)
				{
					if (update_db)
					{
						context.getContentResolver().notifyChange(Contacts.CONTENT_URI, null);
					}
				}
			}
		}
		catch (Exception e)
		{
			LogUtil.logThrowable(e);
		}
		finally
		{
			lock.unlock();
		}
		
		return list;
	}
	
	/**
	 * Runs the same two queries as queryContacts under the same lock but keeps the provider's sort
	 * order, touches no cache, flag or DAO, and returns one ContactInfo per phone number. Contacts
	 * without phones yield nothing; failures are logged and what was built is returned.
	 */
	public static List<ContactInfo> queryContactsFlat(Context context)
	{
		lock.lock();
		List<ContactInfo> list = new ArrayList<ContactInfo>();
		List<ContactBean> tmp = new ArrayList<ContactBean>();
		HashMap<Long, Integer> indexes = new HashMap<Long, Integer>();
		int j = 0;
	
		Cursor c = null;
		try
		{
			try
			{
				c = context.getContentResolver().query(ContactQueryColumns.contentUri, ContactQueryColumns.projection, ContactQueryColumns.selection, null,
						ContactQueryColumns.sortOrder);
				while (c.moveToNext())
				{
					ContactBean bean = new ContactBean();
					bean.id = c.getLong(0);
					bean.lookupKey = c.getString(1);
					bean.displayName = c.getString(2);
					bean.contactUri = Contacts.getLookupUri(c.getLong(0), bean.lookupKey);
					bean.photoUri = Uri.withAppendedPath(bean.contactUri, Contacts.Photo.CONTENT_DIRECTORY);
					tmp.add(bean);
					// Position in tmp, in cursor order, used below to attach phone rows.
					indexes.put(bean.id, j++);
				}
			}
			finally
			{
				if (c != null)
					c.close();
			}
			
			Uri tmpUri = ContactsContract.RawContactsEntity.CONTENT_URI;
			String[] tmpProjection = new String[] { ContactsContract.RawContactsEntity.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.RawContactsEntity._ID, ContactsContract.RawContactsEntity.DATA_ID };
			String tmpSortOrder = ContactsContract.RawContactsEntity.DATA_ID;
			String tmpSelection = ContactsContract.RawContactsEntity.DELETED + " =='0' AND " + ContactsContract.RawContactsEntity.MIMETYPE + " =='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'" +	" AND " + ContactsContract.CommonDataKinds.Phone.NUMBER +" != ''";
			
			c = null;
			try
			{
				c = context.getContentResolver().query(tmpUri, tmpProjection, tmpSelection, null, tmpSortOrder);
				
				int col = c.getColumnIndexOrThrow(ContactsContract.RawContactsEntity.CONTACT_ID);			
				int ncol = c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
				int tcol = c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE);
				while (c.moveToNext())
				{
					try
					{
						// A contact missing from the first query makes indexes.get return null;
						// unboxing throws and the inner catch skips the row.
						ContactBean bean2 = tmp.get(indexes.get(c.getLong(col)));
						String num = c.getString(ncol);
						
						num = num.replaceAll("-", "");
						bean2.phones.add(new PhoneEntry(c.getInt(tcol), num, c.getString(4)));
						// Overwritten per phone row, so with the data id sort the last row's raw
						// contact id stays.
						bean2.rawId = c.getInt(3);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			finally
			{
				if (c != null)
					c.close();
			}
			
			for (ContactBean key: tmp)
			{
				for (PhoneEntry entry: key.phones)
				{
					ContactInfo info = new ContactInfo(key.id, key.lookupKey, key.displayName, key.contactUri, key.photoUri, entry.number, entry.type, key.rawId);
					list.add(info);
				}
			}
			
		}
		catch (Exception e)
		{
			LogUtil.logThrowable(e);
		}
		finally
		{
			lock.unlock();
		}
		
		return list;
	}
	
	/**
	 * Returns a page of call-log entries, newest first, optionally limited to the given numbers.
	 * The selection and sort order are built here and one reader is chosen by manufacturer;
	 * readers differ in projection, column positions and which rows they drop, so the same count
	 * can yield pages of different length on different devices.
	 */
	public static List<CallLogBean> queryCallLogs(Context context, int count, int offset, String... number)
	{
		LogUtil.debug(logTag, "queryCallLogs(" + count + ", " + offset + ", " + number + ")");
		
		// Upper-casing makes the manufacturer comparison below case-insensitive.
		String manufacturer = Build.MANUFACTURER.toUpperCase();
		LogUtil.debug(logTag, "manufacturer [" + manufacturer  + "]");
		
		String selection = null;
		String[] selectionArgs = null;
		
		// One placeholder per number joined with OR: two numbers give 'number=? OR number=?',
		// bound in array order. With no numbers the selection and args stay null and the whole log
		// is read.
		if (number.length > 0)
		{
			selection = Calls.NUMBER + "=?";
			for (int i = 1; i < number.length; i++)
			{
				selection += (" OR " + Calls.NUMBER + "=?");
			}
			selectionArgs = number;
		}
		
		// Limit and offset ride inside the sort-order string: count 20, offset 40 gives 'date desc
		// limit 20 offset 40'.
		String sortOrder = "date desc limit " + count + " offset " + offset;
		List<CallLogBean> list = null;

		// Three manufacturer strings get dedicated readers; every other value, including an empty
		// one, goes to queryCallLogsDefault.
		if ("SAMSUNG".equals(manufacturer))
		{
			list = queryCallLogsSamsung(context, count, offset, selection, selectionArgs, sortOrder);
		}
		else if ("LGE".equals(manufacturer))
		{
			list = queryCallLogsLge(context, count, offset, selection, selectionArgs, sortOrder);
		}
		else if ("FOXCONN".equals(manufacturer))
		{
			list = queryCallLogsFoxconn(context, count, offset, selection, selectionArgs, sortOrder);
		}
		else
		{
			list = queryCallLogsDefault(context, count, offset, selection, selectionArgs, sortOrder);
		}
		
		return list;
	}
	
	/**
	 * Refills smsDates with the date of every SMS and MMS in the inbox and sent boxes, the MMS
	 * seconds turned into milliseconds. A failure in one query skips the remaining ones.
	 */
	public static void querySmsDates(Context context)
	{
		LogUtil.debug(logTag, "querySMSDates()");
		// Starts the timer read back by getElapsedTime in the last log line.
		DeviceUtil.setLastTime();
		// Cleared first, so a failure part-way leaves only the dates read before it.
		smsDates.clear();
		
		try
		{
			// SMS boxes store dates in milliseconds, so these values are added as read.
			Uri uri = Uri.parse("content://sms/inbox");
			String[] projection = new String[]{"date"};
			Cursor c = null;
			try
			{
				c = context.getContentResolver().query(uri, projection, null, null, null);
				while (c.moveToNext())
				{
					smsDates.add(c.getLong(0));
				}
			}
			finally
			{
				if (c != null)
					c.close();
			}
			
			uri = Uri.parse("content://sms/sent"); 
			c = null;
			try
			{
				c = context.getContentResolver().query(uri, projection, null, null, null);
				while (c.moveToNext())
				{
					smsDates.add(c.getLong(0));
				}
			}
			finally
			{
				if (c != null)
					c.close();
			}
			
			uri = Uri.parse("content://mms/inbox");
			c = null;
			try
			{
				c = context.getContentResolver().query(uri, projection, null, null, null);
				while (c.moveToNext())
				{
					// MMS dates are seconds; multiplying by 1000 puts them on the call log's
					// millisecond scale, 5 becoming 5000, so the exact-equality checks in the
					// readers can match.
					smsDates.add(c.getLong(0) * 1000);
				}
			}
			finally
			{
				if (c != null)
					c.close();
			}
			
			uri = Uri.parse("content://mms/sent");
			c = null;
			try
			{
				c = context.getContentResolver().query(uri, projection, null, null, null);
				while (c.moveToNext())
				{
					smsDates.add(c.getLong(0) * 1000);
				}
			}
			finally
			{
				if (c != null)
					c.close();
			}
		}
		catch (Exception e)
		{
			LogUtil.logThrowable(e);
		}
		LogUtil.debug(logTag, "sms_dates size : " + smsDates.size());
		LogUtil.debug(logTag, "querySMSDates() duration : " + DeviceUtil.getElapsedTime());
	}
	
	/**
	 * Reader with fixed column positions. It refreshes smsDates on the first page or when the list
	 * is empty, drops rows whose date equals a message date or whose number is '-2', and on API 24
	 * and later keeps only rows with a subscription component name.
	 */
	private static List<CallLogBean> queryCallLogsSamsung(Context context, int count, int offset, String selection, String[] selectionArgs, String sortOrder)
	{
		LogUtil.debug(logTag, "queryCallLogsSAMSUNG(" + count + ", " + offset + ", " + selection + ", " + Arrays.toString(selectionArgs) + ", " + sortOrder + ")");	
		
		List<CallLogBean> list = new ArrayList<CallLogBean>();
		try
		{
			// Offset 0 marks a first page, so dates are reloaded there and later pages reuse them;
			// an empty list is also reloaded, which repeats the four queries on a device with no
			// messages.
			if (offset == 0 || smsDates.size() == 0)
			{
				querySmsDates(context);
			}
			
			Uri uri = Calls.CONTENT_URI;
			// On API 23 and later this reader queries a different call-log URI instead of
			// Calls.CONTENT_URI.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				uri = Uri.parse("content://logs/call");
			}
			
			List<String> listProjection = new ArrayList<String>();
			
			listProjection.add("_id");
			listProjection.add("name");
			listProjection.add("numberlabel");
			listProjection.add("numbertype");
			listProjection.add("date");
			listProjection.add("duration");
			listProjection.add("is_read");
			listProjection.add("new");
			listProjection.add("number");
			listProjection.add("type");
			
			// These twelve columns occupy positions 10 to 21 when present, and the reading code
			// below hardcodes those positions.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				listProjection.add("formatted_number");
				listProjection.add("lookup_uri");
				listProjection.add("matched_number");
				listProjection.add("normalized_number");
				listProjection.add("photo_id");
				listProjection.add("countryiso");
				listProjection.add("data_usage");
				listProjection.add("features");
				listProjection.add("geocoded_location");
				listProjection.add("subscription_component_name");
				listProjection.add("subscription_id");
				listProjection.add("voicemail_uri");
			}
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				listProjection.add("presentation");
			}
			// Always last: position 23 on API 21 and later, 11 on API 19-20 and 10 before that.
			listProjection.add("cdnip_number");
			
			String[] projection = listProjection.toArray(new String[0]);
			
			LogUtil.debug(logTag, "uri(" + uri + ")");
			LogUtil.debug(logTag, "projection(" + listProjection + ")");
			LogUtil.debug(logTag, "selection(" + selection + ")");
			LogUtil.debug(logTag, "selectionArgs(" + (selectionArgs == null ? "null" : Arrays.asList(selectionArgs)) + ")");
			LogUtil.debug(logTag, "sortOrder(" + sortOrder + ")");
			
			Cursor c = null;
			try
			{
				c = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
				
				while (c.moveToNext())
				{
					CallLogBean bean = new CallLogBean();
					
					bean.id = c.getLong(0);
					bean.name = c.getString(1);
					bean.numberLabel = c.getString(2);
					bean.numberType = c.getInt(3);
					bean.date = c.getLong(4);
					bean.duration = c.getLong(5);
					bean.isRead = c.getInt(6);
					bean.isNew = c.getInt(7);
					bean.number = c.getString(8);
					bean.type = c.getInt(9);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					{
						bean.formattedNumber = c.getString(10);
						bean.lookupUri = c.getString(11);
						bean.matchedNumber = c.getString(12);
						bean.normalizedNumber = c.getString(13);
						bean.photoId = c.getLong(14);
						bean.countryIso = c.getString(15);
						bean.dataUsage = c.getLong(16);
						bean.features = c.getInt(17);
						bean.geocodedLocation = c.getString(18);
						bean.subscriptionComponentName = c.getString(19);
						bean.subscriptionId = c.getString(20);
						bean.voicemailUri = c.getString(21);
					}
					// Presentation sits right after the API 21 block at 22, or at 10 on API 19-20
					// where that block is absent.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					{
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
						{
							bean.presentation = c.getInt(22);
						}
						else
						{
							bean.presentation = c.getInt(10);
						}
					}
					
					// Reading the extra number is guarded on its own, so a missing column leaves
					// plusNumber unchanged instead of losing the row.
					try
					{
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
						{
							bean.plusNumber = c.getString(23);
						}
						else
						{
							bean.plusNumber = c.getString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 11 : 10);
						}
						
						// An empty string is turned into null so callers test only one case.
						if ("".equals(bean.plusNumber))
						{
							bean.plusNumber = null;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					// skip entries that share a message date
					if (smsDates.contains(bean.date) || "-2".equals(bean.number))
					{
						// contains scans the whole date list once per row and needs exact
						// millisecond equality. Skipped rows still used up part of the provider's
						// limit, so the page may hold fewer than count entries.
						continue;
					}
					
					// On API 24 and later rows with a null subscription component name are
					// dropped; older versions keep every remaining row.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
					{
						if(bean.subscriptionComponentName != null)
						{
							list.add(bean);
						}
					}
					else
					{
						list.add(bean);
					}
				}
			}
			finally
			{
				if (c != null)
					c.close();
			}
		}
		catch (Exception e)
		{
			LogUtil.logThrowable(e);
		}
		return list;
	}
	
	/**
	 * Reader on Calls.CONTENT_URI with a running column index. It does not consult smsDates. It
	 * drops four type values and numbers starting with '-5', remaps three type values, and on API
	 * 24 and later keeps only rows with a subscription component name.
	 */
	@SuppressLint("MissingPermission") private static List<CallLogBean> queryCallLogsLge(Context context, int count, int offset, String selection, String[] selectionArgs, String sortOrder)
	{
		LogUtil.debug(logTag, "queryCallLogsLGE(" + count + ", " + offset + ", " + selection + ", " + Arrays.toString(selectionArgs) + ", " + sortOrder + ")");
		
		List<CallLogBean> list = new ArrayList<CallLogBean>();
		try
		{
			Uri uri = Calls.CONTENT_URI;
			
			List<String> listProjection = new ArrayList<String>();
			
			listProjection.add("_id");
			listProjection.add("name");
			listProjection.add("numberlabel");
			listProjection.add("numbertype");
			listProjection.add("date");
			listProjection.add("duration");
			listProjection.add("is_read");
			listProjection.add("new");
			listProjection.add("number");
			listProjection.add("type");
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				listProjection.add("photo_uri");
			}
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				listProjection.add("formatted_number");
				listProjection.add("lookup_uri");
				listProjection.add("matched_number");
				listProjection.add("normalized_number");
				listProjection.add("photo_id");
				listProjection.add("countryiso");
				listProjection.add("data_usage");
				listProjection.add("features");
				listProjection.add("geocoded_location");
				listProjection.add("subscription_component_name");
				listProjection.add("subscription_id");
				listProjection.add("voicemail_uri");
			}
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				listProjection.add("presentation");
			}
			
			// The extra number column is left out for one model string; there the trailing read
			// has no column left, and its own try block keeps that from dropping the row.
			if (!"Nexus 5X".equals(Build.MODEL))
			{
				listProjection.add("cdnipnumber");
			}
			
			String[] projection = listProjection.toArray(new String[0]);
			
			LogUtil.debug(logTag, "uri(" + uri + ")");
			LogUtil.debug(logTag, "projection(" + listProjection + ")");
			LogUtil.debug(logTag, "selection(" + selection + ")");
			LogUtil.debug(logTag, "selectionArgs(" + (selectionArgs == null ? "null" : Arrays.asList(selectionArgs)) + ")");
			LogUtil.debug(logTag, "sortOrder(" + sortOrder + ")");
			
			Cursor c = null;
			try
			{
				c = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
				
				while (c.moveToNext())
				{
					CallLogBean bean = new CallLogBean();
					
					bean.id = c.getLong(0);
					bean.name = c.getString(1);
					bean.numberLabel = c.getString(2);
					bean.numberType = c.getInt(3);
					bean.date = c.getLong(4);
					bean.duration = c.getLong(5);
					bean.isRead = c.getInt(6);
					bean.isNew = c.getInt(7);
					bean.number = c.getString(8);
					bean.type = c.getInt(9);
					// lge 통화목록 정리
					if((bean.type == 813)||(bean.type == 814)||(bean.type == 819)||(bean.type == 820))
					{
						continue;
					}
					
					// A null number throws here, ending the loop through the outer catch with the
					// rows gathered so far.
					if (bean.number.startsWith("-5"))
					{
						continue;
					}
					
					// Remapping runs before the later columns are read; the remapped values differ
					// from 10, so the next check never rewrites them again.
					if(bean.type == 6501)
					{
						bean.type = 1001;
					} 
					else if(bean.type == 6502)
					{
						bean.type = 1002;
					}
					
					// lge type 10 -> 6
					if(bean.type == 10)
					{
						bean.type = 6;
					}
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						bean.photoUri = c.getString(10);
					}
					
					// Running index: on API 23 and later photo_uri takes 10 and the block starts
					// at 11, ending with presentation at 23 and the extra number at 24; on API
					// 21-22 the block starts at 10, presentation is 22 and the number 23.
					int column = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 11 : 10;
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					{
						bean.formattedNumber = c.getString(column++);
						bean.lookupUri = c.getString(column++);
						bean.matchedNumber = c.getString(column++);
						bean.normalizedNumber = c.getString(column++);
						bean.photoId = c.getLong(column++);
						bean.countryIso = c.getString(column++);
						bean.dataUsage = c.getLong(column++);
						bean.features = c.getInt(column++);
						bean.geocodedLocation = c.getString(column++);
						bean.subscriptionComponentName = c.getString(column++);
						bean.subscriptionId = c.getString(column++);
						bean.voicemailUri = c.getString(column++);
					}
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					{
						bean.presentation = c.getInt(column++);
					}
					
					try
					{
						bean.plusNumber = c.getString(column++);
						
						if ("".equals(bean.plusNumber))
						{
							bean.plusNumber = null;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
					{
						if(bean.subscriptionComponentName != null)
						{
							list.add(bean);
						}
					}
					else
					{
						list.add(bean);
					}
				}
			}
			finally
			{
				if (c != null)
					c.close();
			}
		}
		catch (Exception e)
		{
			LogUtil.logThrowable(e);
		}
		return list;
	}
	
	/**
	 * Reader on Calls.CONTENT_URI with a running index and two trailing columns. It neither
	 * consults smsDates nor filters by subscription. The last column, read as an int, either drops
	 * the row or maps call types 1 and 2 to other values; values not listed keep the row
	 * unchanged.
	 */
	@SuppressLint("MissingPermission") private static List<CallLogBean> queryCallLogsFoxconn(Context context, int count, int offset, String selection, String[] selectionArgs, String sortOrder)
	{
		LogUtil.debug(logTag, "queryCallLogsFOXCONN(" + count + ", " + offset + ", " + selection + ", " + Arrays.toString(selectionArgs) + ", " + sortOrder + ")");
		
		List<CallLogBean> list = new ArrayList<CallLogBean>();
		
		try
		{
			Uri uri = Calls.CONTENT_URI;
			
			List<String> listProjection = new ArrayList<String>();
			
			listProjection.add("_id");
			listProjection.add("name");
			listProjection.add("numberlabel");
			listProjection.add("numbertype");
			listProjection.add("date");
			listProjection.add("duration");
			listProjection.add("is_read");
			listProjection.add("new");
			listProjection.add("number");
			listProjection.add("type");
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				listProjection.add("photo_uri");
			}
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				listProjection.add("formatted_number");
				listProjection.add("lookup_uri");
				listProjection.add("matched_number");
				listProjection.add("normalized_number");
				listProjection.add("photo_id");
				listProjection.add("countryiso");
				listProjection.add("data_usage");
				listProjection.add("features");
				listProjection.add("geocoded_location");
				listProjection.add("subscription_component_name");
				listProjection.add("subscription_id");
				listProjection.add("voicemail_uri");
			}
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				listProjection.add("presentation");
			}
			
			listProjection.add("plus_number");
			
			listProjection.add("simtype");
			
			String[] projection = listProjection.toArray(new String[0]);
			
			LogUtil.debug(logTag, "uri(" + uri + ")");
			LogUtil.debug(logTag, "projection(" + listProjection + ")");
			LogUtil.debug(logTag, "selection(" + selection + ")");
			LogUtil.debug(logTag, "selectionArgs(" + (selectionArgs == null ? "null" : Arrays.asList(selectionArgs)) + ")");
			LogUtil.debug(logTag, "sortOrder(" + sortOrder + ")");
			
			Cursor c = null;
			try
			{
				c = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
				
				while (c.moveToNext())
				{
					CallLogBean bean = new CallLogBean();
					
					bean.id = c.getLong(0);
					bean.name = c.getString(1);
					bean.numberLabel = c.getString(2);
					bean.numberType = c.getInt(3);
					bean.date = c.getLong(4);
					bean.duration = c.getLong(5);
					bean.isRead = c.getInt(6);
					bean.isNew = c.getInt(7);
					bean.number = c.getString(8);
					bean.type = c.getInt(9);
					
					int column = 10;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						bean.photoUri = c.getString(column++);
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					{
						bean.formattedNumber = c.getString(column++);
						bean.lookupUri = c.getString(column++);
						bean.matchedNumber = c.getString(column++);
						bean.normalizedNumber = c.getString(column++);
						bean.photoId = c.getLong(column++);
						bean.countryIso = c.getString(column++);
						bean.dataUsage = c.getLong(column++);
						bean.features = c.getInt(column++);
						bean.geocodedLocation = c.getString(column++);
						bean.subscriptionComponentName = c.getString(column++);
						bean.subscriptionId = c.getString(column++);
						bean.voicemailUri = c.getString(column++);
					}
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					{
						bean.presentation = c.getInt(column++);
					}
					
					// Unlike the other readers this read is unguarded, so a missing column throws
					// out of the loop into the outer catch and the rows read so far are returned.
					bean.plusNumber = c.getString(column++);
					
					if ("".equals(bean.plusNumber))
					{
						bean.plusNumber = null;
					}
					
					// The column after the extra number: 25 on API 23 and later, 24 on API 21-22,
					// 12 on API 19-20 and 11 before.
					int simColumn = column++;
					
					int simType = c.getInt(simColumn);
					
					// skip or remap entries by sim type
					if (simType == -5)
					{
						continue;
					}
					else if (simType == -9)
					{
						continue;
					}
					else if (simType == -10)
					{
						continue;
					}
					else if (simType == -3)
					{
						// Only types 1 and 2 are remapped; any other type passes through unchanged
						// under this sim value.
						if (bean.type == 1)
						{
							bean.type = 2001;
						}
						else if (bean.type == 2)
						{
							bean.type = 2002;
						}
					}
					else if (simType == -6)
					{
						if (bean.type == 1)
						{
							bean.type = 1001;
						}
						else if (bean.type == 2)
						{
							bean.type = 1002;
						}
					}
					
					list.add(bean);
				}
			}
			finally
			{
				if (c != null)
					c.close();
			}
		}
		catch (Exception e)
		{
			LogUtil.logThrowable(e);
		}
		return list;
	}
	
	/**
	 * Reader for all other manufacturers, on Calls.CONTENT_URI with a running index. Like the
	 * fixed-position reader it refreshes smsDates on the first page and drops rows whose date
	 * equals a message date, but it keeps every other row regardless of API level.
	 */
	@SuppressLint("MissingPermission") private static List<CallLogBean> queryCallLogsDefault(Context context, int count, int offset, String selection, String[] selectionArgs, String sortOrder)
	{
		LogUtil.debug(logTag, "queryCallLogsETC(" + count + ", " + offset + ", " + selection + ", " + Arrays.toString(selectionArgs) + ", " + sortOrder + ")");
		
		List<CallLogBean> list = new ArrayList<CallLogBean>();
		
		try
		{
			if (offset == 0 || smsDates.size() == 0)
			{
				querySmsDates(context);
			}
			
			Uri uri = Calls.CONTENT_URI;
			
			List<String> listProjection = new ArrayList<String>();
			
			listProjection.add("_id");
			listProjection.add("name");
			listProjection.add("numberlabel");
			listProjection.add("numbertype");
			listProjection.add("date");
			listProjection.add("duration");
			listProjection.add("is_read");
			listProjection.add("new");
			listProjection.add("number");
			listProjection.add("type");
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				listProjection.add("photo_uri");
			}
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				listProjection.add("formatted_number");
				listProjection.add("lookup_uri");
				listProjection.add("matched_number");
				listProjection.add("normalized_number");
				listProjection.add("photo_id");
				listProjection.add("countryiso");
				listProjection.add("data_usage");
				listProjection.add("features");
				listProjection.add("geocoded_location");
				listProjection.add("subscription_component_name");
				listProjection.add("subscription_id");
				listProjection.add("voicemail_uri");
			}
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				listProjection.add("presentation");
			}
			
			String manufacturer = Build.MANUFACTURER.toUpperCase();
			
			// Only the name of the last column varies: two manufacturer strings get their own name
			// and every other value uses cdnipnumber; whichever is used is read into plusNumber.
			if ("PANTECH".equals(manufacturer))
			{
				listProjection.add("line_number");
			}
			else if ("TCL".equals(manufacturer))
			{
				listProjection.add("child_number");
			}
			else
			{
				listProjection.add("cdnipnumber");
			}
			
			String[] projection = listProjection.toArray(new String[0]);
			
			LogUtil.debug(logTag, "uri(" + uri + ")");
			LogUtil.debug(logTag, "projection(" + listProjection + ")");
			LogUtil.debug(logTag, "selection(" + selection + ")");
			LogUtil.debug(logTag, "selectionArgs(" + (selectionArgs == null ? "null" : Arrays.asList(selectionArgs)) + ")");
			LogUtil.debug(logTag, "sortOrder(" + sortOrder + ")");
			
			Cursor c = null;
			try
			{
				c = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
				
				while (c.moveToNext())
				{
					CallLogBean bean = new CallLogBean();
					
					bean.id = c.getLong(0);
					bean.name = c.getString(1);
					bean.numberLabel = c.getString(2);
					bean.numberType = c.getInt(3);
					bean.date = c.getLong(4);
					bean.duration = c.getLong(5);
					bean.isRead = c.getInt(6);
					bean.isNew = c.getInt(7);
					bean.number = c.getString(8);
					bean.type = c.getInt(9);
					
					// Same running layout as the other readers: photo_uri at 10 on API 23 and
					// later, then the twelve API 21 columns, presentation, and the extra number
					// last.
					int column = 10;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						bean.photoUri = c.getString(column++);
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					{
						bean.formattedNumber = c.getString(column++);
						bean.lookupUri = c.getString(column++);
						bean.matchedNumber = c.getString(column++);
						bean.normalizedNumber = c.getString(column++);
						bean.photoId = c.getLong(column++);
						bean.countryIso = c.getString(column++);
						bean.dataUsage = c.getLong(column++);
						bean.features = c.getInt(column++);
						bean.geocodedLocation = c.getString(column++);
						bean.subscriptionComponentName = c.getString(column++);
						bean.subscriptionId = c.getString(column++);
						bean.voicemailUri = c.getString(column++);
					}
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					{
						bean.presentation = c.getInt(column++);
					}
					
					try
					{
						bean.plusNumber = c.getString(column++);
						
						if ("".equals(bean.plusNumber))
						{
							bean.plusNumber = null;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					// skip entries that share a message date
					if (smsDates.contains(bean.date))
					{
						// A skipped row still used one of the count rows the provider returned, so
						// the page may come back short.
						continue;
					}
					list.add(bean);
				}
			}
			finally
			{
				if (c != null)
					c.close();
			}
		}
		catch (Exception e)
		{
			LogUtil.logThrowable(e);
		}
		return list;
	}
	
	/**
	 * Reads one page of the SMS inbox or sent box, newest first, optionally limited to threads.
	 * thread_ids are bound to 'thread_id=? OR ...' placeholders in order; with none the whole box
	 * is read. Failures are logged and the partial list returned.
	 */
	public static List<SmsLogBean> querySms(Context context, boolean inbox, int count, int offset, String... thread_ids)
	{
		LogUtil.debug(logTag, "querySMS(" + inbox + ", " + count + ", " + offset + ", " + Arrays.asList(thread_ids) + ")");
		LogUtil.debug(logTag, "thread_ids.length(" + thread_ids.length + ")");
		DeviceUtil.setLastTime();
		
		List<SmsLogBean> list = new ArrayList<SmsLogBean>();
		
		try
		{
			Uri uri = Uri.parse("content://sms/" + (inbox ? "inbox" : "sent"));
			
			String[] projection = new String[] { "_id","thread_id","address","body","date","type" };
			
			String selection = null;
			String[] selectionArgs = thread_ids;
			
			if (thread_ids.length > 0)
			{
				selection = "thread_id=?";
				for (int i = 1; i < thread_ids.length; i++)
				{
					selection += (" OR thread_id=?");
				}
			}
			else
			{
				// An empty array is replaced by null so no arguments accompany the null selection.
				selectionArgs = null;
			}
			
			// Same paging scheme as queryCallLogs: the limit and offset travel in the sort-order
			// string.
			String sortOrder = "date desc limit " + count + " offset " + offset;
			
			LogUtil.debug(logTag, "uri(" + uri + ")");
			LogUtil.debug(logTag, "selection(" + selection + ")");
			LogUtil.debug(logTag, "selectionArgs(" + (selectionArgs == null ? "null" : Arrays.asList(selectionArgs)) + ")");
			LogUtil.debug(logTag, "sortOrder(" + sortOrder + ")");
			
			Cursor c = null;
			try
			{
				c = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
				
				while (c.moveToNext())
				{
					SmsLogBean bean = new SmsLogBean();
					
					bean.id = c.getLong(0);
					bean.thread_id = c.getLong(1);
					bean.number = c.getString(2);
					bean.body = c.getString(3);
					bean.date = c.getLong(4);
					// type is kept in the provider's string form.
					bean.type = c.getString(5);
					bean.inbox = inbox;
					
					list.add(bean);
				}
			}
			finally
			{
				if (c != null)
					c.close();
			}
		}
		catch (Exception e)
		{
			LogUtil.logThrowable(e);
		}
		LogUtil.debug(logTag, "fetched size : " + list.size());
		LogUtil.debug(logTag, "querySMS() duration : " + DeviceUtil.getElapsedTime());
		
		return list;
	}
	
	/**
	 * Reads one page of the MMS inbox or sent box, newest first, optionally limited to threads,
	 * with the same selection and paging scheme as querySms. Dates are converted from seconds to
	 * milliseconds and subjects are re-decoded.
	 */
	public static List<MmsLogBean> queryMms(Context context, boolean inbox, int count, int offset, String... thread_ids)
	{
		LogUtil.debug(logTag, "queryMMS(" + inbox + ", " + count + ", " + offset + ", " + Arrays.asList(thread_ids) + ")");
		LogUtil.debug(logTag, "thread_ids.length(" + thread_ids.length + ")");
		DeviceUtil.setLastTime();
		
		List<MmsLogBean> list = new ArrayList<MmsLogBean>();
		
		try
		{
			Uri uri = Uri.parse("content://mms/" + (inbox ? "inbox" : "sent"));
			
			String[] projection = new String[] { "_id","thread_id","msg_box","sub","date" };
			
			String selection = null;
			String[] selectionArgs = thread_ids;
			
			if (thread_ids.length > 0)
			{
				selection = "thread_id=?";
				for (int i = 1; i < thread_ids.length; i++)
				{
					selection += (" OR thread_id=?");
				}
			}
			else
			{
				selectionArgs = null;
			}
			
			String sortOrder = "date desc limit " + count + " offset " + offset;
			
			LogUtil.debug(logTag, "selection(" + selection + ")");
			LogUtil.debug(logTag, "selectionArgs(" + (selectionArgs == null ? "null" : Arrays.asList(selectionArgs)) + ")");
			LogUtil.debug(logTag, "sortOrder(" + sortOrder + ")");
			
			Cursor c = null;
			try
			{
				c = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
				
				while (c.moveToNext())
				{
					MmsLogBean bean = new MmsLogBean();
					
					bean.id = c.getLong(0);
					bean.thread_id = c.getLong(1);
					bean.msgBox = c.getString(2);
					// subject may be null
					String strSub = c.getString(3);
					if (strSub != null)
					{
						// The subject's characters are turned back into bytes, one per character
						// as ISO-8859-1, and decoded again with the platform default charset.
						bean.subject = new String(strSub.getBytes("iso-8859-1"));
						// Only an empty subject in the sent box gets the placeholder string; an
						// empty inbox subject stays empty.
						if (!inbox && "".equals(strSub))
						{
							bean.subject = context.getString(R.string.not_title);
						}
					}
					else
					{
						bean.subject = strSub;
					}
					// Seconds to milliseconds in long arithmetic: 5 becomes 5000.
					bean.date = c.getLong(4) * 1000L;
					bean.inbox = inbox;
					
					list.add(bean);
				}
			}
			finally
			{
				if (c != null)
					c.close();
			}
		}
		catch (Exception e)
		{
			LogUtil.logThrowable(e);
		}
		LogUtil.debug(logTag, "fetched size : " + list.size());
		LogUtil.debug(logTag, "queryMMS() duration : " + DeviceUtil.getElapsedTime());
		
		return list;
	}

	/**
	 * Lazily loads contacts while the cache is stale. The lookup is exact, so the number must
	 * match the stored form with dashes removed; null means no contact owns it.
	 */
	public static ContactInfo getContactByNumber(Context context, String phoneNumber)
	{
		if (contacts)
		{
			queryContacts(context);
		}
		
		return contactsByNumber.get(phoneNumber);
	}
	
	/**
	 * Loads only when no load has happened yet; later calls read the map left by the most recent
	 * queryContacts. Null for an id with no phone rows.
	 */
	public static ContactBean getContactById(Context context, long id)
	{
		if (contactsById == null)
		{
			queryContacts(context);
		}
		
		return contactsById.get(id);
	}
	
	/**
	 * Sums four counts, SMS inbox and sent then MMS inbox and sent, each built from the same
	 * argument array. The array holds lastEventDate, optionally the thread id found for the
	 * number, and the time one month back; in each count query the last placeholder, the date
	 * condition, takes the last element. A failed count contributes 0.
	 */
	public static int countRecentMessages(Context context, boolean useThreadId, String phoneNumber, long lastEventDate)
	{
		int count = 0;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// One calendar month before now in the default time zone, read below as milliseconds.
		c.add(Calendar.MONTH, -1);
		
		String[] selectionArgs = null;
		
		if (useThreadId)
		{
			// The number is transformed before the thread lookup; with no thread found the array
			// has two elements instead of three.
			phoneNumber = KoreanTextUtil.togglePlusPrefix(phoneNumber);
			String threadId = getThreadIdByNumber(context, phoneNumber);
			if (threadId == null)
			{
				selectionArgs = new String[] { String.valueOf(lastEventDate), String.valueOf(c.getTimeInMillis()) };
			}
			else
			{
				selectionArgs = new String[] { String.valueOf(lastEventDate), threadId, String.valueOf(c.getTimeInMillis()) };
			}
		}
		else
		{
			selectionArgs = new String[] { String.valueOf(lastEventDate), String.valueOf(c.getTimeInMillis()) };
		}
		
		count += querySMSCount(context, true, selectionArgs);
		count += querySMSCount(context, false, selectionArgs);
		count += queryMMSCount(context, true, selectionArgs);
		count += queryMMSCount(context, false, selectionArgs);
		
		return count;
	}
	
	/**
	 * Counts SMS rows in one box matching the generated selection; only the row count is used, so
	 * the projection is just _id. Errors are logged and 0 returned.
	 */
	private static int querySMSCount(Context context, boolean inbox, String... thread_ids)
	{
		LogUtil.debug(logTag, "querySMSCount(" + inbox + ", " + Arrays.asList(thread_ids) + ")");
		LogUtil.debug(logTag, "thread_ids.length(" + thread_ids.length + ")");
		DeviceUtil.setLastTime();
		
		int count = 0;
		try
		{
			Uri uri = Uri.parse("content://sms/" + (inbox ? "inbox" : "sent"));
			String[] projection = new String[] { "_id" };
			String selection = null;
			String[] selectionArgs = thread_ids;
			if (thread_ids.length > 0)
			{
				selection = "thread_id=?";
				// There is one placeholder per argument. The loop starts at 2, so it adds length
				// minus 2 OR terms, and the trailing date>? takes the last argument. Three
				// arguments give "(thread_id=? OR thread_id=?) AND date>?".
				for (int i = 2; i < thread_ids.length; i++)
				{
					selection += (" OR thread_id=?");
				}
			}
			else
			{
				selectionArgs = null;
			}
			// Parentheses keep the OR terms together so the date condition applies to all of them.
			selection = "(" + selection + ") AND date>?";
			LogUtil.debug(logTag, "selection : " + selection);
			LogUtil.debug(logTag, "selectionArgs : " + Arrays.toString(selectionArgs));
			Cursor c = null;
			try
			{
				c = context.getContentResolver().query(uri, projection, selection, selectionArgs, "date desc");
				LogUtil.debug(logTag, "c.getCount : " + c.getCount());
				count = c.getCount();
			}
			finally
			{
				if (c != null)
					c.close();
			}
		}
		catch (Exception e)
		{
			LogUtil.logThrowable(e);
		}
		
		return count;
	}
	
	/**
	 * MMS counterpart of querySMSCount with the same placeholder layout; only the date condition
	 * differs.
	 */
	private static int queryMMSCount(Context context, boolean inbox, String... thread_ids)
	{
		LogUtil.debug(logTag, "queryMMSCount(" + inbox + ", " + Arrays.asList(thread_ids) + ")");
		LogUtil.debug(logTag, "thread_ids.length(" + thread_ids.length + ")");
		DeviceUtil.setLastTime();
		
		int count = 0;
		
		try
		{
			Uri uri = Uri.parse("content://mms/" + (inbox ? "inbox" : "sent"));
			
			String[] projection = new String[] { "_id" };
			String selection = null;
			String[] selectionArgs = thread_ids;
			
			if (thread_ids.length > 0)
			{
				selection = "thread_id=?";
				for (int i = 2; i < thread_ids.length; i++)
				{
					selection += (" OR thread_id=?");
				}
			}
			else
			{
				selectionArgs = null;
			}
			// MMS dates are seconds, the bound time is milliseconds
			selection = "(" + selection + ") AND date>?/1000";
			LogUtil.debug(logTag, "selection : " + selection);
			LogUtil.debug(logTag, "selectionArgs : " + Arrays.toString(selectionArgs));
			Cursor c = null;
			try
			{
				c = context.getContentResolver().query(uri, projection, selection, selectionArgs, "date desc");
				LogUtil.debug(logTag, "c.getCount : " + c.getCount());
				count = c.getCount();
			}
			finally
			{
				if (c != null)
					c.close();
			}
		}
		catch (Exception e)
		{
			LogUtil.logThrowable(e);
		}
		
		return count;
	}
	
	/**
	 * Loads a contact photo: first the full display photo, decoded in RGB_565 with a sample size
	 * from a ratio ladder, then the thumbnail stream if that yields nothing. Every failure is
	 * swallowed; null means neither decode produced a bitmap.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static Bitmap loadContactPhoto(Context context, long contactId, int size_px)
	{
		Bitmap photo = null;
		
		Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
		Uri displayPhotoUri = Uri.withAppendedPath(contactUri, Contacts.Photo.DISPLAY_PHOTO);
		
		InputStream stream = null;
		BufferedInputStream buf = null;
		try
		{
			// A contact without a display photo makes this line fail, and the silent catch hands
			// over to the fallback below.
			stream = context.getContentResolver().openAssetFileDescriptor(displayPhotoUri, "r").createInputStream();
			buf = new BufferedInputStream(stream);

			Options options = new BitmapFactory.Options();
			// RGB_565 uses two bytes per pixel instead of four and keeps no alpha.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inJustDecodeBounds = true;
			// outWidth and outHeight are preset to size_px and serve as the image size in the
			// ratio below; no bounds-only decode runs, and inJustDecodeBounds is set back to false
			// before the single decode.
			options.outHeight = size_px;
			options.outWidth = size_px;

			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			int widthTmp = options.outWidth;
			int heightTmp = options.outHeight;

			float calcTemp = 0f;
			float widthSize = (float)widthTmp / (float)width;
			float heightSize = (float)heightTmp / (float)height;
			// The larger of size_px over screen width and over screen height picks the sample
			// size: size_px 120 on a 1080 by 1920 screen gives about 0.11, below 2, so
			// inSampleSize is 1.
			calcTemp = widthSize > heightSize ? widthSize : heightSize;

			// Ratio 8 or more gives 8, at least 6 gives 6, at least 4 gives 4, at least 2 gives 2,
			// otherwise 1.
			if (calcTemp >= 8.0f)
				options.inSampleSize = 8;
			else if (calcTemp >= 6.0f)
				options.inSampleSize = 6;
			else if (calcTemp >= 4.0f)
				options.inSampleSize = 4;
			else if (calcTemp >= 2.0f)
				options.inSampleSize = 2;
			else
				options.inSampleSize = 1;

			options.inJustDecodeBounds = false;
			
			photo = BitmapFactory.decodeStream(buf, null, options);
		}
		catch (Exception e)
		{
			// ignore
		}
		finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (IOException e)
				{
					// ignore
				}
			}
			
			if (buf != null)
			{
				try
				{
					buf.close();
				}
				catch (IOException e)
				{
					// ignore
				}
			}
		}

		// fall back to the thumbnail photo
		if (photo == null)
		{
			// The thumbnail is decoded without a sample size or the RGB_565 config; a null stream
			// leaves photo null.
			InputStream input = null;
			try
			{
				input = Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				options.outHeight = size_px;
				options.outWidth = size_px;

				options.inJustDecodeBounds = false;
				photo = BitmapFactory.decodeStream(input, null, options);
			}
			catch (Exception e)
			{
				// ignore
			}
			finally
			{
				if (input != null)
				{
					try
					{
						input.close();
					}
					catch (IOException e)
					{
						// ignore
					}
				}
			}
		}

		return photo;
	}
	
	/**
	 * Finds the raw contact id for a number, matching the phone column against the number as given
	 * and its formatted form. Returns it only when exactly one phone row matches; with none or
	 * several it returns 0, several being only logged.
	 */
	public static int findRawContactIdByNumber(Context context, String phoneNumber)
	{
		int raw_contact_id = 0;

		try
		{
			String formatted = PhoneNumberUtils.formatNumber(phoneNumber);
			String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME };
			String selection = ContactsContract.CommonDataKinds.Phone.NUMBER + " IN (?, ?) ";
			String[] selectionArgs = new String[] { String.valueOf(phoneNumber), String.valueOf(formatted) };
			Cursor c = null;
			
			try
			{
				c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, selectionArgs, null);
				
				if (c.moveToFirst())
				{
					int phoneCount = c.getCount();
					if (phoneCount > 1)
					{
						do
						{
							LogUtil.verbose(logTag, "###cont id rawid : " + c.getInt(1) + " phoneid : " + c.getInt(0) + " disname : " + c.getString(2));
						}
						while (c.moveToNext());
					}
					else
					{
						raw_contact_id = c.getInt(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));
					}
				}
			}
			finally
			{
				if (c != null)
					c.close();
			}
		}
		catch (Exception e)
		{
			LogUtil.logThrowable(e);
		}

		return raw_contact_id;
	}
	
	/**
	 * True when any phone data row has exactly this display name, so a contact without phone
	 * numbers is not found. Errors are logged and give false.
	 */
	public static boolean hasContactNamed(Context context, String name)
	{
		boolean contact = false;
		
		try
		{
			String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID };
			String selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " = ?";
			String[] selectionArgs = new String[] { String.valueOf(name) };
			
			Cursor c = null;
			try
			{
				c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, selectionArgs, null);
				if (c.moveToFirst())
				{
					if (c.getCount() > 0)
					{
						contact = true;
					}
				}
			}
			finally
			{
				if (c != null)
					c.close();
			}
		}
		catch (Exception e)
		{
			LogUtil.logThrowable(e);
		}
		
		return contact;
	}
	
	/**
	 * Deletes one call-log row by id and returns the number of rows deleted, 0 when none matched.
	 * Provider exceptions propagate to the caller.
	 */
	@SuppressLint("MissingPermission") public static int deleteCallLogById(Context context, long id)
	{
		LogUtil.debug(logTag, "deleteCallLog : " + id);
		int count = context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "=" + id, null);
		return count;
	}
	
	/**
	 * Exact match on the stored number string; returns the deleted row count.
	 */
	@SuppressLint("MissingPermission") public static int deleteCallLogsByNumber(Context context, String number)
	{
		LogUtil.debug(logTag, "deleteCallLogNumber : " + number);
		int count = context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + "=?", new String[] { number });
        return count;
	}
	
	/**
	 * Drops the first character and deletes every row whose number ends with the rest: '+123'
	 * becomes LIKE '%123', which also matches '0123'. An empty argument throws from substring.
	 */
	@SuppressLint("MissingPermission") public static int deleteCallLogsByPlusNumber(Context context, String plus_number)
	{
		plus_number = plus_number.substring(1, plus_number.length());
		
		LogUtil.debug(logTag, "deleteCallLogPlusNumber : " + plus_number);
		int count = context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + " LIKE ?", new String[] { "%" + plus_number });
        return count;
	}
	
	/**
	 * Deletes a raw contact row by id, not an aggregated contact, and returns the deleted count;
	 * provider exceptions propagate.
	 */
	public static int deleteContact(Context context, int id)
	{
		LogUtil.debug(logTag, "deleteContact : " + id);
		
		int ret = 0;
		ret = context.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts._ID + "=" + id, null);
		return ret;
	}
	
	/**
	 * Returns the text of an MMS by scanning its parts: a text/plain part with a data file is read
	 * through its part URI, otherwise its inline text column is used. When several text parts
	 * exist the last one wins; null when none.
	 */
	public static String getMmsText(Context context, long mid)
	{
		String text = null;
		
		try
		{
			Uri uri = Uri.parse("content://mms/part");
			String[] selectionArgs = new String[] { String.valueOf(mid) };
			Cursor mCursor = null;
			try
			{
				// All columns are requested so the index lookups below find _id, ct, _data and
				// text by name.
				mCursor = context.getContentResolver().query(uri, null, "mid = ?", selectionArgs, null);
				int _id = mCursor.getColumnIndex("_id");
				int _ct = mCursor.getColumnIndex("ct");
				int _data = mCursor.getColumnIndex("_data");
				int _txt = mCursor.getColumnIndex("text");
				
				while (mCursor.moveToNext())
				{
					String partId = mCursor.getString(_id);
					String contentType = mCursor.getString(_ct);
					String data = mCursor.getString(_data);
					
					if ("text/plain".equals(contentType))
					{
						if (data != null)
						{
							text = readMmsTextPart(context, partId);
						}
						else
						{
							text = mCursor.getString(_txt);
						}
					}
				}
			}
			finally
			{
				if (mCursor != null)
					mCursor.close();
			}
		}
		catch (Exception e)
		{
			LogUtil.logThrowable(e);
		}
		
		return text;
	}
	
	/**
	 * Reads a part as UTF-8 line by line and joins the lines without separators, so two lines 'a'
	 * and 'b' become 'ab'. An I/O error returns what was read before it.
	 */
	private static String readMmsTextPart(Context context, String partId)
	{
		Uri partURI = Uri.parse("content://mms/part/" + partId);
		InputStream is = null;
		StringBuilder sb = new StringBuilder();
		
		try
		{
			is = context.getContentResolver().openInputStream(partURI);
			if (is != null)
			{
				InputStreamReader isr = new InputStreamReader(is, "UTF-8");
				BufferedReader reader = new BufferedReader(isr);
				String temp = reader.readLine();
				while (temp != null)
				{
					sb.append(temp);
					temp = reader.readLine();
				}
			}
		}
		catch (IOException e)
		{
			
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns the bitmap of an MMS image part of jpeg, jpg, bmp, gif or png type; when several
	 * match, each is decoded and the last wins. Null when none or on error.
	 */
	public static Bitmap getMmsImage(Context context, long mid)
	{
		Bitmap bitmap = null;
		
		try
		{
			Uri uri = Uri.parse("content://mms/part");
			String[] selectionArgs = new String[] { String.valueOf(mid) };
			Cursor mCursor = null;
			try
			{
				mCursor = context.getContentResolver().query(uri, null, "mid = ?", selectionArgs, null);
				int _id = mCursor.getColumnIndex("_id");
				int _ct = mCursor.getColumnIndex("ct");
				int _data = mCursor.getColumnIndex("_data");
				
				while (mCursor.moveToNext())
				{
					String partId = mCursor.getString(_id);
					String contentType = mCursor.getString(_ct);
					String data = mCursor.getString(_data);
					
					if ("image/jpeg".equals(contentType) || "image/bmp".equals(contentType) || "image/gif".equals(contentType) || "image/jpg".equals(contentType) || "image/png".equals(contentType))
					{
						bitmap = decodeMmsPart(context, partId);
					}
				}
			}
			finally
			{
				if (mCursor != null)
					mCursor.close();
			}
		}
		catch (Exception e)
		{
			LogUtil.logThrowable(e);
		}
		return bitmap;
	}
	
	/**
	 * Decodes one part stream in RGB_565 with a single decodeStream call; an I/O error, or data
	 * the decoder cannot read, gives null.
	 */
	private static Bitmap decodeMmsPart(Context context, String partId)
	{
		Uri partUri = Uri.parse("content://mms/part/"+partId);
		
		InputStream is = null;
		try
		{
			is = context.getContentResolver().openInputStream(partUri);
			BufferedInputStream buf = new BufferedInputStream(is);
			
			Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inJustDecodeBounds = true;
			
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			int widthTmp = options.outWidth;
			int heightTmp = options.outHeight;
			
			float calcTemp = 0f;
			float widthSize = (float) widthTmp / (float) width;
			float heightSize = (float) heightTmp / (float) height;
			calcTemp = widthSize > heightSize ? widthSize : heightSize;
			
			if (calcTemp >= 8.0f)
				options.inSampleSize = 8;
			else if (calcTemp >= 6.0f)
				options.inSampleSize = 6;
			else if (calcTemp >= 4.0f)
				options.inSampleSize = 4;
			else if (calcTemp >= 2.0f)
				options.inSampleSize = 2;
			else
				options.inSampleSize = 1;
			
			options.inJustDecodeBounds = false;
			
			return BitmapFactory.decodeStream(buf, null, options);
		}
		catch (IOException e)
		{
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the address of the first row, by _id, in the message's addr table whose type is 137,
	 * or null when none. The cursor is not wrapped in try, so query failures propagate to the
	 * caller.
	 */
	public static String getMmsAddress(Context context, String mid)
	{
		String address = null;
		// mid is a String, so MessageFormat inserts it unchanged; a numeric argument would get
		// grouping separators.
		Uri uri = Uri.parse(MessageFormat.format("content://mms/{0}/addr", mid));
		String[] projection = new String[] { "address" };
		
		String selection = "msg_id = ? and type = 137";
		String[] selectionArgs = new String[] { mid };
		
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, "_id asc limit 1");
		
		if (cursor.getCount() == 0)
		{
			cursor.close();
			return null;
		}
		
		cursor.moveToFirst();
		address = cursor.getString(cursor.getColumnIndex("address"));
		cursor.close();
		
		return address;
	}
	
	/**
	 * moveToFirst positions on the first row and the loop starts at the second, so the result is
	 * the last row's address, and null when there is only one: rows [A, B, C] give C.
	 */
	public static String getMmsRecipient(Context context, String mid)
	{
		String phone_no = null;
		try
		{
			Uri uri = Uri.parse(MessageFormat.format("content://mms/{0}/addr", mid));
			String[] selectionArgs = new String[] { mid };
			Cursor cursor = null;
			try
			{
				cursor = context.getContentResolver().query(uri, null, "msg_id=?", selectionArgs, null);
				
				if (cursor.moveToFirst())
				{
					while (cursor.moveToNext())
					{
						phone_no = cursor.getString(cursor.getColumnIndex("address"));
					}
				}
			}
			finally
			{
				if (cursor != null)
					cursor.close();
			}
		}
		catch (Exception e)
		{
			LogUtil.logThrowable(e);
		}
		
		return phone_no;
	}
	
	/**
	 * Looks up the canonical-address id for an exact address string; returns the first id, or null
	 * when none matches or the query fails.
	 */
	public static String getRecipientIdByNumber(Context context, String phone_number)
	{
		LogUtil.debug(logTag, "getRecipientIdByNumber(" + phone_number + ")");
		
		try
		{
			Uri uri = Uri.parse("content://mms-sms/canonical-addresses");
			String[] projection = new String[] { "_id", "address" };
			String[] selectionArgs = new String[] { String.valueOf(phone_number) };
			Cursor cursor = null;
			try
			{
				cursor = context.getContentResolver().query(uri, projection, "address=?", selectionArgs, null);
				
				while (cursor.moveToNext())
				{
					String id = cursor.getString(0);
					return id;
				}
			}
			finally
			{
				if (cursor != null)
					cursor.close();
			}
		}
		catch (Exception e)
		{
			LogUtil.logThrowable(e);
		}
		return null;
	}
	
	/**
	 * Two steps: number to canonical-address id, then a conversation whose recipient_ids equals
	 * that id. Returns the first such thread id, or null when either step finds nothing.
	 */
	public static String getThreadIdByNumber(Context context, String phone_number)
	{
		LogUtil.debug(logTag, "getThreadIdByNumber(" + phone_number + ")");
		
		String thread_id = null;
		String recipientId = ContactSmsQuery.getRecipientIdByNumber(context, phone_number);
		LogUtil.debug(logTag, "recipient_id : " + recipientId);
		
		if (TextUtils.isEmpty(recipientId))
		{
			return null;
		}
		
		try
		{
			Uri uri = Uri.parse("content://mms-sms/conversations?simple=true");
			String[] projection = new String[] { "_id" };
			String[] selectionArgs = new String[] { String.valueOf(recipientId) };
			Cursor cursor = null;
			try
			{
				// The comparison is plain string equality on recipient_ids, so only threads whose
				// whole column is this one id match.
				cursor = context.getContentResolver().query(uri, projection, "recipient_ids=?", selectionArgs, null);
				
				while (cursor.moveToNext())
				{
					thread_id = cursor.getString(0);
					return thread_id;
				}
			}
			finally
			{
				if (cursor != null)
					cursor.close();
			}
		}
		catch (Exception e)
		{
			LogUtil.logThrowable(e);
		}
		
		return null;
	}
	/**
	 * The same lookup as getThreadIdByNumber, but returns every matching thread. The list is
	 * empty when the number has no canonical address.
	 */
	public static List<String> getThreadIdsByNumber(Context context, String phone_number)
	{
		LogUtil.debug(logTag, "getThreadIdsByNumber(" + phone_number + ")");
		
		List<String> thread_ids = new ArrayList<String>();
		
		String recipientId = ContactSmsQuery.getRecipientIdByNumber(context, phone_number);
		
		if (TextUtils.isEmpty(recipientId))
		{
			return thread_ids;
		}
		
		try
		{
			Uri uri = Uri.parse("content://mms-sms/conversations?simple=true");
			String[] projection = new String[] { "_id" };
			String[] selectionArgs = new String[] { String.valueOf(recipientId) };
			Cursor cursor = null;
			try
			{
				cursor = context.getContentResolver().query(uri, projection, "recipient_ids=?", selectionArgs, null);
				// Unlike getThreadIdByNumber, every matching row is collected.
				while (cursor.moveToNext())
				{
					String thread_id = cursor.getString(0);
					thread_ids.add(thread_id);
				}
			}
			finally
			{
				if (cursor != null)
					cursor.close();
			}
		}
		catch (Exception e)
		{
			LogUtil.logThrowable(e);
		}
		
		return thread_ids;
	}
	
	public static String getMmsSender(Context context, String msg_id)
	{
		try
		{
			Uri.Builder builder = Uri.parse("content://mms").buildUpon();
			builder.appendPath(String.valueOf(msg_id)).appendPath("addr");
			Uri uri = builder.build();
			
			String[] projection = new String[] { "address" };
			Cursor cursor = null;
			try
			{
				cursor = context.getContentResolver().query(uri, projection, "type=137", null, null);
				while (cursor.moveToNext())
				{
					return cursor.getString(0);
				}
			}
			finally
			{
				if (cursor != null)
					cursor.close();
			}
		}
		catch (Exception e)
		{
			LogUtil.logThrowable(e);
		}
		
		return null;
	}
	
	/**
	 * Rewrites every phone data row whose number starts with *281: dashes are removed, then every
	 * *281, so '*281-12-34' becomes '1234'. Each row is applied in its own batch, so one failure
	 * skips only that row; returns the total of applied results.
	 */
	public static int removeSmsPrefixFromContacts(Context context)
	{
		int count = 0;
		
		Uri uri = null;
		try
		{
			uri = ContactsContract.Data.CONTENT_URI;
			String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.NUMBER};
			String[] selectionArgs = new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "*281%"};
			// In LIKE, '*' is literal and '%' matches the rest, so only numbers beginning with
			// *281 match. A query failure lands in the outer catch and returns the count so far.
			Cursor cursor = context.getContentResolver().query(uri, projection, ContactsContract.CommonDataKinds.Phone.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?", selectionArgs, null);
			try
			{
				while (cursor.moveToNext())
				{
					// A new list per row keeps a failed row from affecting later batches.
					ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
					try
					{
						String id = cursor.getString(0);
						String number = cursor.getString(1);
						LogUtil.debug(logTag, id + "  number : " + number);
						if (id != null && number != null)
						{
							String idSelection = ContactsContract.CommonDataKinds.Phone._ID + " = ?";
							String[] idArgs = new String[]{String.valueOf(id)};
							number = number.replaceAll("\\-", "");
							String stripped = number.replaceAll("\\*281", "");
							ContentProviderOperation.Builder b = ContentProviderOperation.newUpdate(uri).withSelection(idSelection, idArgs).withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, stripped);
							operationList.add(b.build());
						}
					}
					catch(Exception ex) {}
					try
					{
						// With a null id or number the list is empty, the batch returns no results
						// and count is unchanged.
						ContentProviderResult[] result = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
						count += result.length;
					}
					catch (Exception ex) {}
					LogUtil.debug(logTag, "count : " + count);
				}
			}
			finally
			{
				if (cursor != null)
					cursor.close();
			}
		}
		catch (Exception e)
		{
			return count;
		}
			
		return count;
	}
}
