/*
 * Stand-in for the DownloaderService base class of Google's APK expansion downloader library, which
 * no registry here serves. The real service asks Google Play licensing for the expansion file's
 * address; that licence server can't be had, and its stand-in here always refuses. So the service
 * downloads nothing, sets a retry alarm for the app's receiver and stops, as the library does when
 * the check fails.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloaderService extends Service {

    public static final String ACTION_RETRY = "android.intent.action.DOWNLOAD_RETRY";
    public static final long RETRY_DELAY_MILLIS = 60 * 1000;

    /** The receiver that the retry alarm wakes. */
    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isLicensed()) {
            scheduleRetry();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** The licence server stand-in: it always refuses. */
    private boolean isLicensed() {
        return false;
    }

    private void scheduleRetry() {
        Intent intent = new Intent(ACTION_RETRY);
        intent.setClassName(getPackageName(), getAlarmReceiverClassName());
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + RETRY_DELAY_MILLIS, pi);
    }
}
