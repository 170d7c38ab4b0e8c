/*
 * Base activity that, between onCreate and onDestroy, listens for call log changes, call-state
 * broadcasts, conversation changes and an in-app SMS-received broadcast, and answers each with the
 * subclass's refreshCallLogs. Every listener starts a new thread that sleeps five seconds and then
 * posts refreshCallLogs to the UI thread, so refreshes run on the main thread after the delay.
 * Each registration made in onCreate is undone in onDestroy.
 */
package com.sk.vas.np.calllog2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.sk.vas.np.base.BaseActivity;
import com.sk.vas.np.calllog.CallLogObserver;
import com.sk.vas.np.calllog.CallStatesReceiver;
import com.sk.vas.np.logs.ConversationObserver;
import com.sk.vas.np.util.LogUtil;

public abstract class CallLogObserverActivity extends BaseActivity {

    /**
     * Each notification starts its own thread, so several changes within five seconds lead to that
     * many refreshes, each about five seconds after its own change.
     */
    private CallLogObserver callLogObserver = new CallLogObserver() {
        @Override
        public void onCallLogChanged() {
            LogUtil.debug(CallLogObserverActivity.this.TAG, "---------------- callLogsObserver onChanged ----------------- ");


            // 통화기록 생성시 onChanged() 호출됨
            // 별도 스레드에서 5초 딜레이 후 UI 스레드에서 갱신
            new Thread(new Runnable() {
                public void run() {
                    // Sleeping on a worker thread keeps the five-second wait off the UI thread;
                    // only the refresh itself is posted back.
                    SystemClock.sleep(5000);

                    if (CallLogObserverActivity.this instanceof BaseActivity) {
                        CallLogObserverActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshCallLogs();
                            }
                        });
                    }
                }
            }).start();
        }
    };

    /**
     * Same delayed refresh as above, triggered by a broadcast instead of a content change.
     */
    private CallStatesReceiver callStatesReceiver = new CallStatesReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.error(CallLogObserverActivity.this.TAG, "=================================== CallStatesReceiver  onReceive ============================================" + intent);

            // 통화기록 생성시 onReceive() 호출됨
            // 별도 스레드에서 5초 딜레이 후 UI 스레드에서 갱신
            new Thread(new Runnable() {
                public void run() {
                    SystemClock.sleep(5000);

                    if (CallLogObserverActivity.this instanceof BaseActivity) {
                        CallLogObserverActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshCallLogs();
                            }
                        });
                    }
                }
            }).start();
        }
    };

    /**
     * Same delayed refresh, triggered by changes under the conversation URI.
     */
    private ConversationObserver smsLogObserver = new ConversationObserver() {
        @Override
        public void onConversationChanged() {
            LogUtil.debug(CallLogObserverActivity.this.TAG, "---------------- SMSLogsObserver onChanged ----------------- ");


            // 문자기록 생성시 onChanged() 호출됨
            // 별도 스레드에서 5초 딜레이 후 UI 스레드에서 갱신
            new Thread(new Runnable() {
                public void run() {
                    SystemClock.sleep(5000);

                    if (CallLogObserverActivity.this instanceof BaseActivity) {
                        CallLogObserverActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshCallLogs();
                            }
                        });
                    }
                }
            }).start();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // notifyForDescendants is true, so changes under child URIs of the call log URI also
        // trigger the observer.
        getContentResolver().registerContentObserver(callLogObserver.getCallLogUri(), true, callLogObserver);
        // Only broadcasts from senders holding the named permission are delivered to this
        // receiver.
        registerReceiver(callStatesReceiver, callStatesReceiver.intentFilter, "com.sk.vas.np.permission.NOTIFY_CALL_LOG_CHANGED", null);

        getContentResolver().registerContentObserver(smsLogObserver.getConversationUri(), true, smsLogObserver);

        // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(smsReceiver, new IntentFilter("com.sk.vas.np.SMS_RECEIVED"));
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each unregistration matches a registration in onCreate.
        getContentResolver().unregisterContentObserver(callLogObserver);
        unregisterReceiver(callStatesReceiver);

        getContentResolver().unregisterContentObserver(smsLogObserver);


        // Any exception from unregistering is swallowed so the rest of destruction is unaffected.
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(smsReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Called on the UI thread about five seconds after any of the four events.
     */
    protected abstract void refreshCallLogs();

    /**
     * Registered through LocalBroadcastManager in onCreate with the "com.sk.vas.np.SMS_RECEIVED"
     * action, so it sees only in-app broadcasts.
     */
    BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.error(CallLogObserverActivity.this.TAG, "=================================== CallStatesReceiver  onReceive ============================================" + intent);

            // 문자 수신시 onReceive() 호출됨
            // 별도 스레드에서 5초 딜레이 후 UI 스레드에서 갱신
            new Thread(new Runnable() {
                public void run() {
                    SystemClock.sleep(5000);

                    if (CallLogObserverActivity.this instanceof BaseActivity) {
                        CallLogObserverActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshCallLogs();
                            }
                        });
                    }
                }
            }).start();

        }
    };


}
