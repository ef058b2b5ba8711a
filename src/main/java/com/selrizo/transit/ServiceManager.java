/*
 * Schedules and cancels a repeating wake-up alarm that broadcasts to CacheMonitorReceiver every
 * minute. startCacheMonitor first probes for an existing PendingIntent with the same request code
 * and receiver Intent, so repeated starts don't stack alarms. stopCacheMonitor cancels only what
 * this instance created. The probe and the scheduling must build matching Intents and request
 * codes, or the check stops finding the alarm.
 */
package com.selrizo.transit;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.receiver.CacheMonitorReceiver;

public class ServiceManager {

    private static final String TAG = "com.selrizo.transit.ServiceManager";

    private static final int CACHE_MONITOR_ID = Constants.CACHE_MONITOR_UNIQUE_CODE;
    /**
     * 1 * 60 * 1000 = 60,000 ms, so the receiver fires about once a minute.
     */
    private static final long CACHE_MONITOR_INTERVAL = 1 * 60 * 1000;

    private AlarmManager mAlarmManager;
    private PendingIntent mCacheMonitorPendingIntent;
    private Context mContext;

    public ServiceManager(Context context) {
        mContext = context;

        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void startCacheMonitor() {
        if (isCacheMonitorRunning()) {

            return;
        }

        // The first trigger time is now, so the first broadcast is due straight away.
        long firstMillis = System.currentTimeMillis();

        Intent intent = new Intent(AppSingleton.getInstance().getApplicationContext(), CacheMonitorReceiver.class);
        // FLAG_UPDATE_CURRENT reuses any existing PendingIntent for this code and Intent instead
        // of creating a second one.
        mCacheMonitorPendingIntent = PendingIntent.getBroadcast(mContext, CACHE_MONITOR_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstMillis, CACHE_MONITOR_INTERVAL, mCacheMonitorPendingIntent);
    }

    /**
     * Cancels only when this instance created the PendingIntent. An instance whose start returned
     * early holds null and cancels nothing. The PendingIntent is cancelled too, so that the next
     * start finds no monitor running and schedules it again.
     */
    public void stopCacheMonitor() {
        if (NullHelper.isNotEmpty(mAlarmManager) && NullHelper.isNotEmpty(mCacheMonitorPendingIntent)) {

            mAlarmManager.cancel(mCacheMonitorPendingIntent);
            mCacheMonitorPendingIntent.cancel();
        }
    }

    private boolean isCacheMonitorRunning() {
        Intent intent = new Intent(AppSingleton.getInstance().getApplicationContext(), CacheMonitorReceiver.class);
        // FLAG_NO_CREATE returns null instead of creating one, so a non-null result means a
        // matching PendingIntent already exists; that counts as running.
        if (PendingIntent.getBroadcast(mContext, CACHE_MONITOR_ID, intent, PendingIntent.FLAG_NO_CREATE) != null) {
            return true;
        }
        return false;
    }
}
