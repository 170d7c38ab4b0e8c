/*
 * Reloads the subclass's data whenever the call log, the contacts or the phone's call state
 * changes. onCreate registers one broadcast receiver and two content observers, and onDestroy
 * unregisters them. Each handler starts its own thread that sleeps 500 ms and then posts to the UI
 * thread, where reloadData runs unless reloadOnChange is false. Notifications are never merged, so
 * a burst of three changes schedules three separate reloads.
 */
package com.sk.vas.np.calllog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.base.BaseFragment;
import com.sk.vas.np.contacts.ContactsObserver;
import com.sk.vas.np.util.LogUtil;

public abstract class CallLogFragment extends BaseFragment {

  // When false, the next change notification only re-arms the reload instead of reloading.
  public boolean reloadOnChange = true;

  private static long lastChangeTime = 0;
  /**
   * Returns at once: the 500 ms wait runs on a new thread, and the reload itself is handed to the
   * activity's UI thread.
   */
  private CallLogObserver callLogsObserver = new CallLogObserver() {
    @Override
    public void onCallLogChanged() {
      LogUtil.debug(CallLogFragment.this.logTag, "----------------- callLogsObserver onChanged -----------------");
      final long changeTime = System.currentTimeMillis();
      // Wait a moment for the change to settle, then reload on the UI thread.
      new Thread(new Runnable() {
        @Override
        public void run() {
          SystemClock.sleep(500L);
          Activity activity = getBaseActivity();
          // A null activity, or one that is not a BaseActivity, fails this test, and the reload
          // for this notification is dropped rather than retried.
          if(activity instanceof BaseActivity) {
            activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // The flag is read and reset here on the UI thread; if it was false, only this
                // notification is consumed and the next one reloads again.
                if (reloadOnChange)
                  reloadData();
                else
                  reloadOnChange = true;
              }
            });
          }
        }
      }).start();

      lastChangeTime = changeTime;
    }

  };

  /**
   * Follows the same delayed reload path as the call-log observer, triggered by phone-state and
   * outgoing-call broadcasts instead of a content change.
   */
  private CallStatesReceiver callStatesReceiver = new CallStatesReceiver() {
    @Override
    public void onReceive(Context context, final Intent intent) {
      LogUtil.error(logTag, "----------------- CallStatesReceiver  onReceive -----------------" + intent);
      final long changeTime = System.currentTimeMillis();
      new Thread(new Runnable() {
        @Override
        public void run() {
          SystemClock.sleep(500L);
          Activity activity = getBaseActivity();
          if(activity instanceof BaseActivity) {
            activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                if (reloadOnChange)
                  reloadData();
                else
                  reloadOnChange = true;
              }
            });
          }
        }
      }).start();

      lastChangeTime = changeTime;
    }

  };


  private static long lastContactsChangeTime = 0;
  /**
   * Reacts to contact changes with the same delayed reload. Its time goes to
   * lastContactsChangeTime, not lastChangeTime.
   */
  private ContactsObserver contactsObserver = new ContactsObserver() {
    @Override
    public void onContactsChanged() {
      LogUtil.debug(CallLogFragment.this.logTag, "----------------- callLogsObserver onChanged2 -----------------");
      final long changeTime = System.currentTimeMillis();
      new Thread(new Runnable() {
        @Override
        public void run() {
          SystemClock.sleep(500L);
          Activity activity = getBaseActivity();
          if(activity instanceof BaseActivity) {
            activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                if (reloadOnChange)
                  reloadData();
                else
                  reloadOnChange = true;
              }
            });
          }
        }
      }).start();

      lastContactsChangeTime = changeTime;
    }
  };

  protected abstract void  reloadData();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Passing a permission means only senders holding it can deliver these broadcasts; the null
    // scheduler runs onReceive on the main thread.
    getActivity().registerReceiver(
            callStatesReceiver,
            callStatesReceiver.intentFilter,
            "com.sk.vas.np.permission.NOTIFY_CALL_LOG_CHANGED", null
    );
    // Passing true for notifyForDescendants makes changes to any URI beneath the base URI trigger
    // a reload as well.
    getActivity().getContentResolver().registerContentObserver(callLogsObserver.getCallLogUri(), true, callLogsObserver);
    getActivity().getContentResolver().registerContentObserver(contactsObserver.getContactsUri(), true, contactsObserver);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Unregistering a receiver that was never registered throws IllegalArgumentException, so these
    // calls must stay paired with the registrations in onCreate.
    getActivity().unregisterReceiver(callStatesReceiver);
    getActivity().getContentResolver().unregisterContentObserver(callLogsObserver);
    getActivity().getContentResolver().unregisterContentObserver(contactsObserver);
    contactsObserver.cancelDeferredChange();
  }

}
