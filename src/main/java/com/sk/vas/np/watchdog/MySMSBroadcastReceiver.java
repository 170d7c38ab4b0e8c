/*
 * Handles incoming SMS broadcasts in stages. A subclass may first veto the broadcast. Otherwise a
 * local SMS_RECEIVED broadcast is always sent. For SMS Retriever results, a six-character
 * certification code is taken from the message's second line and republished locally under
 * SMS_CERT_RECEIVED. Each stage has its own catch, so a failed first broadcast does not stop the
 * code extraction.
 */
package com.sk.vas.np.watchdog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.sk.vas.np.util.LogTag;
import com.sk.vas.np.util.LogUtil;

public class MySMSBroadcastReceiver extends BroadcastReceiver {

    protected LogTag logger = new LogTag(getClass().getName(), getClass().getSimpleName(), Thread.currentThread());

    @Override public void onReceive(Context context, Intent intent) {
        if (shouldAbortBroadcast(context, intent)) {
            abortBroadcast();
            return;
        }

        try {
            // Sent for every intent that gets past the veto, before the action is checked, so
            // listeners hear even about non-Retriever broadcasts.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.sk.vas.np.SMS_RECEIVED"));
        } catch (Exception e) {
            LogUtil.logThrowable(e);
        }

        try {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                if (status.getStatusCode() == CommonStatusCodes.SUCCESS) {
                    String msg = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    LogUtil.verbose(logger, "sms msg : " + msg);
                    // the second line of the message carries the certification code
                    String cert = msg.split("\n")[1];
                    LogUtil.debug(logger, "cert : " + cert + "   " + cert.length());
                    // Only exactly six characters are forwarded. For example, "Code\n123456"
                    // yields "123456", which is sent on. A one-line message throws on index 1 and
                    // ends up in the catch below.
                    if (cert.length() == 6) {
                        Intent localIntent = new Intent("com.sk.vas.np.SMS_CERT_RECEIVED");
                        localIntent.putExtra("moent_sms_cert", cert);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
                        abortBroadcast();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook for subclasses. The default false means nothing is aborted before processing.
     */
    protected boolean shouldAbortBroadcast(Context context, Intent intent) {
        return false;
    }

}
