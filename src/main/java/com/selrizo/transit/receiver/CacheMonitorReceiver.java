package com.selrizo.transit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.selrizo.transit.service.UpdateDatabaseWorker;

/**
 * Broadcast receiver for our cache monitor
 *
 * Every broadcast received triggers a refresh of the local database
 * through {@link UpdateDatabaseWorker}.
 */
public class CacheMonitorReceiver extends BroadcastReceiver {

    private final static String TAG = CacheMonitorReceiver.class.getCanonicalName();

    public final static String ACTION = CacheMonitorReceiver.class.getCanonicalName() + ".ACTION_CACHE_MONITOR";
    public final static String EXTRA = CacheMonitorReceiver.class.getCanonicalName() + ".EXTRA_CACHE_MONITOR";

    /**
     * Ignores the intent's action and extras. Every broadcast enqueues a fresh, unnamed one-time
     * request, so repeated broadcasts can queue several refreshes.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // UpdateDatabaseWorker is a Worker, so it has to be run through WorkManager
        WorkManager.getInstance(context).enqueue( new OneTimeWorkRequest.Builder(UpdateDatabaseWorker.class).build() );
    }

}
