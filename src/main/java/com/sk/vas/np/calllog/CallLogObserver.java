/*
 * Turns each change notification for the system call log into a call to onCallLogChanged, which
 * subclasses supply.
 */
package com.sk.vas.np.calllog;

import android.database.ContentObserver;
import android.net.Uri;
import android.provider.CallLog;

import com.sk.vas.np.util.LogTag;
import com.sk.vas.np.util.LogUtil;

public abstract class CallLogObserver extends ContentObserver {

  private LogTag logTag = new LogTag(getClass().getName(),getClass().getSimpleName(),Thread.currentThread());
  private Uri callLogUri = CallLog.Calls.CONTENT_URI;

  /**
   * A null Handler means onChange runs directly on the thread the content resolver uses to deliver
   * the notification, not on the main thread.
   */
  public CallLogObserver() {
    super(null);
  }

  public Uri getCallLogUri() { return this.callLogUri; }

	@Override
	public void onChange(boolean selfChange) {
		this.onChange(selfChange, null);
	}

	@Override
	public void onChange(boolean selfChange, Uri uri) {
    LogUtil.error(logTag, "onChange : " + selfChange + " : " + uri);
    onCallLogChanged();
	}
	
	@Override
	public boolean deliverSelfNotifications() {
		return true;
	}

	public abstract  void onCallLogChanged();

}
