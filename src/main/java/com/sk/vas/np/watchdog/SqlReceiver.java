/*
 * Relays any broadcast it receives as an in-process local SQL_CHANGE_RES broadcast with no extras;
 * failures are only printed.
 */
package com.sk.vas.np.watchdog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class SqlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent localIntent = new Intent("com.sk.vas.np.SQL_CHANGE_RES");
            LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
