/*
 * Keeps a low-importance, ongoing notification visible for as long as the service runs. The static
 * start helper launches it as a foreground service, and onStartCommand posts the notification
 * through startForeground. The stop helper ends the service, and onDestroy removes the
 * notification. Nothing binds to it.
 */
package com.sk.vas.np;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

/**
 * Shows an ongoing notification while it runs: callers start it while plus number receiving is on
 * and the user has the indicator enabled, and stop it otherwise.
 */
public class IndicatorService extends Service {

    private static final String CHANNEL_ID = "indicator";
    private static final int NOTIFICATION_ID = 1;

    public static void start(Context context) {
        // On API 26+ this obliges the service to call startForeground promptly; onStartCommand
        // does so on every start.
        ContextCompat.startForegroundService(context, new Intent(context, IndicatorService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, IndicatorService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Channels exist only from API 26 on; creating a channel again with an existing id does
        // not add a second one.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.title_menu_onoff_indicator), NotificationManager.IMPORTANCE_LOW));
        }
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_tab_dialer_plus_normal)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.label_plus) + " " + getString(R.string.label_on))
                .setOngoing(true)
                .build());
        // START_STICKY lets the system restart the service after killing it, so the indicator
        // comes back.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
