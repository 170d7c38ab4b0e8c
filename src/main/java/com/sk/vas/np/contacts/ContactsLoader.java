package com.sk.vas.np.contacts;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.sk.vas.np.query.ContactSmsQuery;
import com.sk.vas.np.storage.model.ContactInfo;
import com.sk.vas.np.util.KoreanTextUtil;
import com.sk.vas.np.util.LogTag;
import com.sk.vas.np.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Loading contacts
 * 
 */
public class ContactsLoader extends AsyncTaskLoader<List<ContactInfo>> {

    private LogTag              log = new LogTag(this.getClass().getName(), this
                                            .getClass().getSimpleName(),
                                            Thread.currentThread());

    // Static members
    private static List<ContactInfo> contacts;
    /**
     * These flags and the contact list above are static, so every ContactsLoader instance shares
     * one cached list and one change flag. notifyContentChanged sets the flag, and
     * loadInBackground clears it before re-querying.
     */
    private static AtomicBoolean     contentChanged = new AtomicBoolean(false);
    private static AtomicBoolean     plusOnly       = new AtomicBoolean(false);

    /**
     * Per instance. Null or empty means the whole cached list is returned.
     */
    private AtomicReference<String>  searchQuery    = new AtomicReference<String>(
                                                            null);

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        LogUtil.info(log, "+++ onStartLoading() called! +++");
        if (contentChanged.get()) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            LogUtil.info(log,
                    "+++ A content change has been detected... so force load! +++");
            forceLoad();
        } else if (contacts == null) {
            LogUtil.info(log,
                    "+++ The current data is null... so force load! +++");
            forceLoad();
        } else if (!TextUtils.isEmpty(searchQuery.get())) {
            LogUtil.info(log, "+++ search... so force load! +++");
            forceLoad();
        } else if (TextUtils.isEmpty(searchQuery.get())) {
            LogUtil.info(log, "+++ search... so force load! +++");
            forceLoad();
        } else {
            // If the current data is available, deliver it immediately.
            LogUtil.info(log,
                    "+++ Delivering previously loaded data to the client...");
            deliverList(contacts);
        }
    }

    /**
     * This only marks the cache stale and starts no load. The next onStartLoading or
     * loadInBackground re-queries.
     */
    public static void notifyContentChanged() {
        contentChanged.set(true);
    }

    public ContactsLoader(Context context, Bundle bundle) {
        super(context);
        // plusOnly is static, so reset it before reading the bundle. A bundle without "plus" gives
        // false and one without "search" gives null, meaning no filter.
        plusOnly.set(false);
        searchQuery.set(null);
        if (bundle != null) {
            plusOnly.set(bundle.getBoolean("plus"));
            searchQuery.set(bundle.getString("search"));
        }
        LogUtil.info(log, "+++ SimpleContactsLoader called! +++ search : ["
                + searchQuery + "][" + plusOnly.get() + "]");
    }

    /**
     * This is where the bulk of our work is done. This function is called in a
     * background thread and should generate a new set of data to be published
     * by the loader.
     */
    @Override
    public List<ContactInfo> loadInBackground() {
        LogUtil.error(this.log, "+++ loadInBackground() called! +++" + "   "
                + contentChanged.get());

        // Retrieve all known contacts
        if (contacts == null || contentChanged.getAndSet(false)) {
            // This replaces the shared list for all instances. The flag is cleared before the
            // query, so a change during it makes the next load query again.
            contacts = ContactSmsQuery.queryContactsFlat(getContext());
        }

        return filterContacts();
    }

    private List<ContactInfo> filterContacts() {

        // Filter results
        List<ContactInfo> returnThis;
        if (!TextUtils.isEmpty(searchQuery.get())) {
            LogUtil.debug(log, "search.get() : " + searchQuery.get());
            returnThis = new ArrayList<ContactInfo>();
            try {
                // A numeric query matches phone numbers
                Integer.parseInt(searchQuery.get());
                for (ContactInfo contactInfo : contacts) {
                    if (contactInfo.number.contains(searchQuery.get())) {
                        returnThis.add(contactInfo);
                    }
                }
            } catch (Exception e) {
                for (ContactInfo contactInfo : contacts) {
                    if (KoreanTextUtil.matchesInitials(contactInfo.displayName,
                            searchQuery.get())) {
                        returnThis.add(contactInfo);
                    }
                }
            }
        } else {
            // Use the complete list
            returnThis = new ArrayList<ContactInfo>(contacts);
        }

        LogUtil.error(log, "returnThis.size() : " + returnThis.size());

        return returnThis;
    }

    @Override
    public void deliverResult(List<ContactInfo> contactList) {
        deliverList(contactList);
    }

    /**
     * Called when there is new data to deliver to the client. The super class
     * will take care of delivering it; the implementation here just adds a
     * little more logic.
     */
    public void deliverList(List<ContactInfo> contactList) {
        if (isReset()) {
            // An async query came in while the loader is stopped. We
            // don't need the result.
            LogUtil.warn(
                    log,
                    "+++ Warning! An async query came in while the Loader was reset! +++");
            if (contactList != null) {
                return;
            }
        }

        if (isStarted()) {
            // If the Loader is in a started state, have the superclass deliver
            // the
            // results to the client.
            LogUtil.info(
                    log,
                    "+++ Delivering results to the LoaderManager for the ListFragment to display! +++");
            super.deliverResult(contactList);
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        LogUtil.info(log, "+++ onStopLoading() called! +++");
        cancelLoad();
    }

    /**
     * Handles a request to cancel a load.
     */
    @Override
    public void onCanceled(List<ContactInfo> contactList) {
        releaseList(contactList);
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        LogUtil.info(log, "+++ onReset() called! +++");
        // Ensure the loader is stopped
        onStopLoading();
    }

    /**
     * Helper function to take care of releasing resources associated with an
     * actively loaded data set.
     */
    public void releaseList(List<ContactInfo> contactList) {
        LogUtil.info(log, "+++ onCanceled() called! +++");
        // The load has been canceled, so we should release the resources
        // associated with 'data'.
        super.onCanceled(contactList);
        // Safe for the cache because filterContacts always returns a fresh list.
        if (contactList != null) {
            contactList.clear();
        }
    }

    @Override
    public void forceLoad() {
        LogUtil.info(log, "+++ forceLoad() called! +++");
        super.forceLoad();
    }

}
