package com.sk.vas.np.contacts;

import android.database.ContentObserver;
import android.net.Uri;
import android.provider.ContactsContract;

import com.sk.vas.np.util.LogTag;
import com.sk.vas.np.util.LogUtil;

/**
 * Observer of changes to all contacts on the device.
 */
public abstract class ContactsObserver extends ContentObserver {

	private LogTag log = new LogTag(getClass().getName(), "ContactsObserver", Thread.currentThread());
	private Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;
	private long lastChange = 0;
	private long lastNotify = 0;
	private long minInterval = 7000;

    public ContactsObserver() {
        // With no Handler, onChange is called on a binder thread, not the main thread.
        super(null);
    }
    
    @Override
    public boolean deliverSelfNotifications() {
    	// Changes made by this app also trigger a refresh.
    	return true;
    }
	
    /**
     *  Return the content URI for watching all contacts changing on the device.
     */		
	public Uri getContactsUri() {
		return contactsUri;
	}

	@Override
	public void onChange(boolean selfChange) {
		onChange(selfChange, null);
	}

	@Override
	public void onChange(boolean selfChange, Uri uri) {
		
		// Changes within minInterval (7000 ms) of the last notification are dropped, not deferred.
		// A change 3 s after a refresh is ignored; one 8 s after refreshes.
		lastChange = System.currentTimeMillis();
		
		// 마지막 알림 후 minInterval 이내의 변경은 무시하고, 그 외에는 리프레시.
		
		if (lastChange - lastNotify > minInterval) {

			LogUtil.error(log, "onChange : " + selfChange + " : " + uri);
			
			// Caches are cleared before listeners run, so their reloads see fresh data.
			BitmapCache.clearCache();
			ContactLoader.invalidate();

			lastNotify = System.currentTimeMillis();
			
			onContactsChanged();
		}
	}

	public abstract void onContactsChanged();

}
