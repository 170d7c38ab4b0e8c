/*
 * Makes subclasses refresh their logs about two seconds after a conversation change, reported
 * either by a content observer on the conversation URI or by a local broadcast with action
 * "com.sk.vas.np.SMS_RECEIVED". Both paths start a background thread that sleeps and then calls
 * refreshLogs on the UI thread. The observer and receiver are registered in onCreate and removed
 * in onDestroy.
 */
package com.sk.vas.np.logs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.util.LogUtil;

public abstract class SmsObserverActivity extends BaseActivity {

    /**
     * Static, so shared by all subclass instances; both listeners store the time of their latest
     * notification here.
     */
    private static long lastChangeTime = 0;

    @Override
    protected void initViews() {

    }

    private ConversationObserver smsObserver = new ConversationObserver() {

        @Override
        public void onConversationChanged() {
            LogUtil.debug(TAG,
                    "---------------- SMSLogsObserver onChanged ----------------- ");
            final long currentTimeMillis = System.currentTimeMillis();
            // Each notification starts its own thread, so three changes within two seconds give
            // three refreshes; sleeping off the UI thread lets the callback return at once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(2 * 1000);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            refreshLogs();
                        }
                    });
                }
            }).start();
            lastChangeTime = currentTimeMillis;

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The true flag also reports changes to URIs below the conversation URI.
        getContentResolver().registerContentObserver(
                smsObserver.getConversationUri(), true, smsObserver);
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(smsReceiver,
                        new IntentFilter("com.sk.vas.np.SMS_RECEIVED"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(smsObserver);
        // Errors from unregistering the receiver are ignored, so onDestroy still completes.
        try {
            LocalBroadcastManager
                    .getInstance(getApplicationContext()).unregisterReceiver(
                            smsReceiver);
        } catch (Exception e) {
        }
    }

    protected abstract void refreshLogs();

    BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            LogUtil.error(
                    TAG,
                    "=================================== CallStatesReceiver  onReceive ============================================"
                            + intent);
            final long currentTimeMillis = System.currentTimeMillis();

            // Same two-second delayed refresh as the observer path.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(2 * 1000);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            refreshLogs();
                        }
                    });
                }
            }).start();

            lastChangeTime = currentTimeMillis;

        }
    };
}
