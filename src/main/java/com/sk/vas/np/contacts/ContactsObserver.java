package com.sk.vas.np.contacts;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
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
	// A deferred change runs on the main thread.
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable deferredChange = new Runnable() {
		@Override
		public void run() {
			// minInterval has passed on the handler's clock, so the change refreshes now.
			lastNotify = 0;
			onChange(false, null);
		}
	};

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
		
		// Changes within minInterval (7000 ms) of the last notification are deferred until it has
		// passed. A change 3 s after a refresh refreshes 4 s later; one 8 s after refreshes at once.
		lastChange = System.currentTimeMillis();
		
		// 마지막 알림 후 minInterval 이내의 변경은 그 뒤로 미루고, 그 외에는 리프레시.
		
		if (lastChange - lastNotify > minInterval) {

			LogUtil.error(log, "onChange : " + selfChange + " : " + uri);
			
			// Caches are cleared before listeners run, so their reloads see fresh data.
			BitmapCache.clearCache();
			ContactLoader.invalidate();

			lastNotify = System.currentTimeMillis();
			
			onContactsChanged();
		} else {
			handler.removeCallbacks(deferredChange);
			handler.postDelayed(deferredChange, minInterval + 1 - (lastChange - lastNotify));
		}
	}

	/**
	 * Drops a deferred refresh. Called where the observer is unregistered.
	 */
	public void cancelDeferredChange() {
		handler.removeCallbacks(deferredChange);
	}

	public abstract void onContactsChanged();

}
