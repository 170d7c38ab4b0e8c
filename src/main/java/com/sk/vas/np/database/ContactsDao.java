package com.sk.vas.np.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Access to the Contacts and Phone tables. Each instance opens its own writable database in the
 * constructor.
 */
public class ContactsDao {
	private DatabaseHelper helper;
	private SQLiteDatabase db;

	
	public ContactsDao(Context ctx) {
		if (helper == null) {
			helper = new DatabaseHelper(ctx);
			db = helper.getWritableDatabase();
		}
	}

	/**
	 * contacts data insert
	 * @param id	: contact id
	 * @param name	: contact name
	 * @param img	: contact image path
	 */
	public void insertContact(long id, String name, String img){
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("displayName", name);
		values.put("image", img);
		db.insert("Contacts", null, values);
	}
	
	/**
	 * phone data insert
	 * @param id		: contact id
	 * @param type		: phone number type
	 * @param number	: phone number
	 */
	public void insertPhone(long id, int type, String number){
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("type", type);
		values.put("number", number);
		db.insert("Phone", null, values);
	}
	
	/**
	 * query : get all contacts.
	 */
	public Cursor queryAllContacts(){
        String[] columns = new String[] { "plus_id", "_id", "displayName", "image" };
        
        // The returned cursor is already moved to its first row, or past the end when no rows
        // exist. The caller must close it.
        Cursor res = db.query(true, "Contacts", columns,
        		  null, null, null, null,
                  null, null);
        if (res != null) {
            res.moveToFirst();
        }
      
        return res;
	}
	
	/**
	 * get the contact information by using contact id.
	 * @param contactId	contact id
	 * @return cursor 
	 */
	public Cursor queryContact(long contactId){
        String[] columns = new String[] { "plus_id", "_id", "displayName", "image" };
        
        // The id is written into the WHERE text directly. Being a long, it needs no quoting.
        Cursor res = db.query(true, "Contacts", columns,
                "_id=" + contactId, null, null, null,
                null, null);
        if (res != null) {
            res.moveToFirst();
        }
      
        return res;
	}
	
	
	/**
	 * get the all phone information by using contact id.
	 * @param contactId	contact id
	 * @return cursor 
	 */
	public Cursor queryPhones(long contactId){
        String[] columns = new String[] { "type", "number" };
        
        // A contact may have several phone rows. distinct drops rows that share the same type and
        // number.
        Cursor res = db.query(true, "Phone", columns,
                "_id=" + contactId, null, null, null,
                null, null);
        if (res != null) {
            res.moveToFirst();
        }
        return res;
	}
	
	/**
	 * search by user name, number. 
	 * @param val displayName or number(partial name) 
	 * @param mode true : search by name, false : search by number
	 * @return cursor
	 */
	public Cursor searchContacts(String val, boolean mode){
		Cursor res = null;
		
		// mode true matches by name, false by phone number. val may match anywhere, so "12"
		// matches "0123".
		if(mode){
			//by name
			String sbName = "SELECT distinct t1.plus_id, t1._id, t1.displayName, t1.image " +
					"FROM Contacts t1 " +
					"LEFT JOIN Phone t2 ON t1._id = t2._id " +
					"WHERE t1.displayName like ?";
			res = db.rawQuery(sbName, new String[] { "%" + val + "%" });
				
		}else{
			//by number
			String sbPhone = "SELECT distinct t1.plus_id, t1._id, t1.displayName, t1.image " +
					"FROM Contacts t1 " +
					"LEFT JOIN Phone t2 ON t1._id = t2._id " +
					"WHERE t2.number like ?";
			// distinct keeps one row per contact when several of its numbers match.
			res = db.rawQuery(sbPhone, new String[] { "%" + val + "%" });
		}
		
		if (res != null) {
            res.moveToFirst();
        }
		return res;
	}
	
	public Cursor searchByPhoneNumber(String number){
		Cursor res = null;
		
		// This is an exact match, unlike searchContacts. It returns one row per matching phone,
		// with that phone's type and number.
		String query = "SELECT distinct t1.plus_id, t1._id, t1.displayName, t1.image, t2.type, t2.number " +
				"FROM Contacts t1 " +
				"LEFT JOIN Phone t2 ON t1._id = t2._id " +
				"WHERE t2.number = ?";
		res = db.rawQuery(query, new String[] { String.valueOf(number) });

		if(res != null){
			res.moveToFirst();
		}
		return res;
	}
	
	
	/**
	 * update the contact database.
	 * @param contactId contact id
	 * @param displayName	new display name
	 * @param image	new image path
	 * @return number of updated rows
	 */
	public int updateContact(long contactId, String displayName, String image){
		
		int rtn = 0;
		
		ContentValues contactValues = new ContentValues();
		contactValues.put("displayName", displayName);
		contactValues.put("image", image);

		// Update!
        rtn = db.update("Contacts", contactValues, "_id = " + contactId, null);

		return rtn;
	}
	
	/**
	 * contact database delete
	 * @param contactId contact id (0 deletes all)
	 * @return true/false
	 */
	public boolean deleteContact(long contactId){
		boolean isSuccess = false;
		
		try {
			// An id of 0 clears both tables completely.
			if(contactId == 0){
			
				// Contacts is deleted before Phone. If a delete throws, the method returns false
				// and the deletes already done stay done.
				db.delete("Contacts", null, null);
				db.delete("Phone", null, null);
			}else{
				db.delete("Contacts", "_id = "+contactId,	null);
				db.delete("Phone", "_id = "+contactId,	null);
			}
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	
	/**
	 * delete the phone information by index(contact Id)
	 * @param contactId contactId (0 deletes all)
	 */
	public void deletePhones(long contactId){
		// 0 clears all phone rows, the same rule as in deleteContact.
		if(contactId == 0){
			db.delete("Phone", null, null);
		}else{
			db.delete("Phone", "_id = "+contactId,	null);
		}
	}
	
	/**
	 * update profile image
	 * @param contactId contact id
	 * @param image new image path
	 * @return number of updated rows
	 */
	public int updateImage(long contactId, String image){

		int rtn = 0;
		
		ContentValues contactValues = new ContentValues();
		contactValues.put("image", image);
        rtn = db.update("Contacts", contactValues, "_id = " + contactId, null);
        
		return rtn;
	}	
	
	public String getImage(long contactId){
		// Returns "" when no contact has this id or when an exception is caught. Returns null when
		// the stored image is null.
		String image = "";
		String[] columns = new String[]{"image"};
		try {
			
			Cursor cursor = db.query(true, "Contacts", columns, "_id = " + contactId, null, null, null,
	                null, null);
			
			if(cursor != null){
				if(cursor.getCount() > 0){
					cursor.moveToFirst();
					image = cursor.getString(0);
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}
	
	/**
	 * @param contactId contact id
	 * @return true if a contact with this id exists
	 */
	public boolean containsContact(long contactId){
		boolean success  = false;
		String[] columns = new String[]{"plus_id"};
		// Matches on _id, the contact id, not on plus_id.
		Cursor cursor = db.query(true, "Contacts", columns, "_id = " + contactId, null, null, null,
                null, null);
		if(cursor != null){
			if(cursor.getCount() > 0){
				success  = true;
			}
		}
		cursor.close();
		return success;
	}
	
	/**
	 * @param displayName display name
	 * @return true if a contact with this display name exists
	 */
	public boolean containsDisplayName(String displayName) {
		boolean success = false;
		String[] columns = new String[] { "plus_id" };
		// Exact, case-sensitive match through a bound argument.
		Cursor cursor = db.query(true, "Contacts", columns, "displayName = ?",
				new String[] { String.valueOf(displayName) }, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			success = true;
		}
		cursor.close();
		return success;
	}
	
	/**
	 * count phone rows of a contact with the given number
	 * @return	count
	 */
	public int countPhoneNumber(long contactId, String number){
		int count = 0;
		
		String[] columns = new String[]{"_id"};
		
		// All rows share the same _id, so distinct collapses them. The count is 0 or 1 however
		// many matching rows exist.
		Cursor cursor = db.query(true, "Phone", columns,
                "_id=" + contactId + " AND number = ?", new String[] { String.valueOf(number) }, null, null,
                null, null);
		if(cursor!=null){
			count = cursor.getCount();
		}
		cursor.close();
		return count;
	}
	
	
	/**
	 * @return max(plus_id) + 1, or 1 when the table is empty
	 */
	public int getNextPlusId() {
		int nextPlusId = 1;

		// max() always returns one row. On an empty table that row holds NULL, which getInt reads
		// as 0, giving 1.
		Cursor cursor = db.rawQuery("SELECT max(plus_id) FROM Contacts", null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Example: with plus_id values 3 and 7 this returns 8.
				nextPlusId = cursor.getInt(0) + 1;
			}
		}
		cursor.close();

		return nextPlusId;
	}
	
}
