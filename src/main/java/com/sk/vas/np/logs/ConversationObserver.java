/*
 * A content observer that logs each change notification, with or without a URI, forwards it to the
 * subclass's onConversationChanged, and asks to be told about self-triggered changes too.
 */
package com.sk.vas.np.logs;

import android.database.ContentObserver;
import android.net.Uri;

import com.sk.vas.np.util.LogTag;
import com.sk.vas.np.util.LogUtil;

public abstract class ConversationObserver extends ContentObserver {
    private LogTag log = new LogTag(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());

    public ConversationObserver() {
        // With a null handler, onChange runs on whichever thread delivers the notification, not on
        // a looper thread.
        super(null);
    }

    public Uri getConversationUri(){
        return Uri.parse("content://mms-sms/conversations?simple=true");
    }

    @Override
    public void onChange(boolean selfChange) {
        this.onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {

        LogUtil.error(log, "onChange : "+selfChange+" : "+uri);

        onConversationChanged();
    }


    public abstract void onConversationChanged();


    @Override
    public boolean deliverSelfNotifications() {
        return true;
    }
}
