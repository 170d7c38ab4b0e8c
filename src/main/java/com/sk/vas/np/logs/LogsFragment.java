/*
 * Keeps a log list fresh by refreshing it when the SMS/MMS conversations or the contacts change,
 * or when a local SMS-received broadcast arrives. All three sources are registered in onCreate and
 * removed in onDestroy. Each handles a change the same way: it starts a new thread that waits 500
 * ms, then, if the host activity is a BaseActivity, posts refreshLogs to the UI thread. Subclasses
 * supply refreshLogs.
 */
package com.sk.vas.np.logs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.base.BaseFragment;
import com.sk.vas.np.contacts.ContactsObserver;
import com.sk.vas.np.util.LogUtil;

public abstract class LogsFragment extends BaseFragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With descendants set to true, changes to URIs below the conversation URI are reported as
        // well.
        getActivity().getContentResolver().registerContentObserver(smsObserver.getConversationUri(), true, smsObserver);

        // LocalBroadcastManager delivers only intents sent through it within this process, so this
        // receiver hears the app's own SMS-received signal, not system broadcasts.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                smsReceiver, new IntentFilter("com.sk.vas.np.SMS_RECEIVED"));

        getActivity().getContentResolver().registerContentObserver(contactsObserver.getContactsUri(), true, contactsObserver);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        getActivity().getContentResolver().unregisterContentObserver(smsObserver);

        try {
            // Any exception from unregistering is swallowed, so the contacts observer below is
            // still unregistered.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(smsReceiver);
        } catch (Exception e) {
        }
        getActivity().getContentResolver().unregisterContentObserver(contactsObserver);
        // Called after the observer is unregistered, so no new notification can reach it
        // afterwards.
        contactsObserver.cancelDeferredChange();

    }

    protected abstract void refreshLogs();

    /**
     * Static, so every LogsFragment instance shares them; each handler stores the time its change
     * arrived, not the time the refresh ran.
     */
    private static long lastSmsChange;
    private static long lastContactsChange;

    private ConversationObserver smsObserver = new ConversationObserver() {
        @Override
        public void onConversationChanged() {
            LogUtil.debug(logTag, "----------------- SMSLogsObserver onChanged -----------------");
            long currentTime = System.currentTimeMillis();
            // Each notification starts its own thread, so a burst of three changes yields three
            // delayed refreshes rather than one.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The wait runs on the worker thread, so the notifying thread returns at once.
                    SystemClock.sleep(500);

                    Activity activity = getBaseActivity();
                    // If getBaseActivity returns null, instanceof is false and no refresh is
                    // posted.
                    if (activity instanceof BaseActivity) {

                        // refreshLogs is posted to the UI thread rather than called from this
                        // worker thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshLogs();

                            }
                        });
                    }
                }
            }).start();
            lastSmsChange = currentTime;
        }
    };

    /**
     * Gives the local SMS-received broadcast the same delayed refresh as the conversation
     * observer, also recording lastSmsChange.
     */
    BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.error(logTag, "----------------- SMSStatesReceiver  onReceive -----------------" + intent);

            long currentTime = System.currentTimeMillis();
            new Thread(new Runnable() {
                @Override
                public void run() {

                    SystemClock.sleep(500);

                    Activity activity = getBaseActivity();
                    if (activity instanceof BaseActivity) {

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshLogs();
                            }
                        });
                    }

                }
            }).start();
            lastSmsChange = currentTime;
        }
    };


    /**
     * Gives contact changes the same delayed refresh, recording lastContactsChange instead.
     */
    private ContactsObserver contactsObserver = new ContactsObserver() {
        @Override
        public void onContactsChanged() {
            LogUtil.debug(logTag, "----------------- callLogsObserver onChanged2 -----------------");

            long currentTime = System.currentTimeMillis();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(500);
                    Activity activity = getBaseActivity();
                    if (activity instanceof BaseActivity) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshLogs();
                            }
                        });
                    }
                }
            }).start();
            lastContactsChange = currentTime;
        }
    };

}
