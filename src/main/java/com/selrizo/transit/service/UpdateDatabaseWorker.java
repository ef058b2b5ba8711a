/*
 * Refreshes the local transit database in one pass: alerts, routes and patterns on every run, then
 * places and stops only when the stops Version row is more than six hours old. Each DataManager
 * refresh reports whether data changed. On a change, routes, patterns and stops are also reloaded
 * into memory, and a local broadcast tells listeners which kind changed. After every refresh,
 * changed or not, that kind's Version row is stamped with the run's start time. Rows are read
 * through getLocalVersion, which creates a zero-valued row when none is found.
 */
package com.selrizo.transit.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.selrizo.transit.DataManager;
import com.selrizo.transit.api.blacksburgtransit.BTApiFactory;
import com.selrizo.transit.api.centralsystem.enums.VersionType;
import com.selrizo.transit.helper.DateTimeHelper;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.storage.AppDatabase;
import com.selrizo.transit.storage.database.entity.Version;

/**
 *
 * Worker that refreshes the local transit data and broadcasts what was updated.
 *
 */
public class UpdateDatabaseWorker extends Worker {

    public final static String TAG = UpdateDatabaseWorker.class.getCanonicalName();
    /**
     * Every action and extra is prefixed with the class's canonical name. Each extra carries the
     * fixed text "updated", so receivers learn what changed from the action alone.
     */
    public final static String ACTION_ALERTS_UPDATED = UpdateDatabaseWorker.class.getCanonicalName() + ".ACTION_ALERTS_UPDATED";
    private final static String EXTRA_ALERTS_UPDATED = UpdateDatabaseWorker.class.getCanonicalName() + ".EXTRA_ALERTS_UPDATED";
    public final static String ACTION_PATTERNS_UPDATED = UpdateDatabaseWorker.class.getCanonicalName() + ".ACTION_PATTERNS_UPDATED";
    private final static String EXTRA_PATTERNS_UPDATED = UpdateDatabaseWorker.class.getCanonicalName() + ".EXTRA_PATTERNS_UPDATED";
    private final static String ACTION_PLACES_UPDATED = UpdateDatabaseWorker.class.getCanonicalName() + ".ACTION_PLACES_UPDATED";
    private final static String EXTRA_PLACES_UPDATED = UpdateDatabaseWorker.class.getCanonicalName() + ".EXTRA_PLACES_UPDATED";
    public final static String ACTION_ROUTES_UPDATED = UpdateDatabaseWorker.class.getCanonicalName() + ".ACTION_ROUTES_UPDATED";
    private final static String EXTRA_ROUTES_UPDATED = UpdateDatabaseWorker.class.getCanonicalName() + ".EXTRA_ROUTES_UPDATED";
    public final static String ACTION_STOPS_UPDATED = UpdateDatabaseWorker.class.getCanonicalName() + ".ACTION_STOPS_UPDATED";
    private final static String EXTRA_STOPS_UPDATED = UpdateDatabaseWorker.class.getCanonicalName() + ".EXTRA_STOPS_UPDATED";
    /**
     * Kept from the constructor for the database, the API factory and the broadcasts.
     */
    private Context context;

    public UpdateDatabaseWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    /**
     * Always reports success, so WorkManager is never asked to retry. Exceptions from
     * updateDatabase are not caught here.
     */
    @NonNull
    @Override
    public Result doWork() {
        updateDatabase();
        return Result.success();
    }

    private void updateDatabase() {
        AppDatabase appDatabase = AppDatabase.getInstance(context);
        BTApiFactory btApiFactory = new BTApiFactory(context);
        // One timestamp, taken before any refresh, is written into every Version row stamped this
        // run and also drives the six-hour gate.
        long nowUTCInMilliseconds = DateTimeHelper.utcNowInMillis();

        // Fetched before the refresh so the row exists, created at value 0 if missing, before it
        // is stamped below.
        Version alertsVersion = getLocalVersion(appDatabase, VersionType.ALERTS);
        Log.i(TAG, "Updating alerts at: " + DateTimeHelper.getHumanReadableTime(nowUTCInMilliseconds));
        boolean updated = DataManager.BTrefreshAlertsInDatabase(btApiFactory, appDatabase);
        // Broadcast also when the refresh leaves zero active alerts, so the count shown drops.
        if (updated) {
            broadcastAlertsUpdated();
        }
        // Update local version
        alertsVersion.setValue(nowUTCInMilliseconds);
        // Stamped even when nothing changed, so the value records the last refresh attempt rather
        // than the last change.
        appDatabase.versionDao().update(alertsVersion);

        Version routesVersion = getLocalVersion(appDatabase, VersionType.ROUTES);
        Log.i(TAG, "Updating routes at: " + DateTimeHelper.getHumanReadableTime(nowUTCInMilliseconds));
        updated = DataManager.BTrefreshRoutesInDatabase(btApiFactory, appDatabase);
        if( updated ) {
            // Memory is reloaded before the broadcast so receivers that react to it read the new
            // routes.
            DataManager.refreshRoutesInMemory(appDatabase);
            broadcastRoutesUpdated();
        }
        // Update local version
        routesVersion.setValue(nowUTCInMilliseconds);
        appDatabase.versionDao().update(routesVersion);

        Version patternsVersion = getLocalVersion(appDatabase, VersionType.PATTERNS);
        Log.i(TAG, "Updating patterns at: " + DateTimeHelper.getHumanReadableTime(nowUTCInMilliseconds));
        // A pattern change reloads the patterns in memory, so the maps draw the new ones.
        updated = DataManager.refreshPatternsInDatabase(btApiFactory, appDatabase);
        if( updated ) {
            DataManager.refreshPatternsInMemory(appDatabase);
            broadcastPatternsUpdated();
        }
        patternsVersion.setValue(nowUTCInMilliseconds);
        appDatabase.versionDao().update(patternsVersion);

        Version versionStops = getLocalVersion(appDatabase, VersionType.STOPS);
        // A missing row yields 0, which opens the gate below at once. A row just created by
        // getLocalVersion also holds 0, so a first run takes the same path.
        Long versionStopsLastUpdateInMilliseconds = (versionStops != null) ?
                versionStops.getValue() : 0L;
        // 1000 × 60 × 60 × 6 = 21,600,000 ms, which fits in an int. Example: stops stamped at T
        // and a run at T + 5 h gives T + 5 h > T + 6 h, which is false, so places and stops are
        // skipped until a run after T + 6 h.
        long sixHoursInMilliseconds = (1000 * 60 * 60) * 6;

        // only update stops + places if we have not in the last 6 hours
        if (nowUTCInMilliseconds > versionStopsLastUpdateInMilliseconds + sixHoursInMilliseconds) {

            // Ids 2 through 5 are mapped by VersionType.getById. Only PLACES and STOPS have cases;
            // any other id falls to default untouched. Both kinds are gated by the STOPS timestamp
            // alone.
            for (int i = 2; i < 6; i++) {
                VersionType currentVersionType = VersionType.getById(i);
                Version currentVersion = getLocalVersion(appDatabase, currentVersionType);

                switch(currentVersionType) {
                    case PLACES:
                        updated = DataManager.BTrefreshPlacesInDatabase(btApiFactory, appDatabase);
                        if (updated) {
                            broadcastPlacesUpdated();
                        }
                        // Update local version
                        currentVersion.setValue(nowUTCInMilliseconds);
                        appDatabase.versionDao().update(currentVersion);
                        Log.i(TAG, "Updating " + currentVersionType.getName() + " at: " + DateTimeHelper.getHumanReadableTime(nowUTCInMilliseconds));
                        break;

                    case STOPS:
                        updated = DataManager.refreshStopsInDatabase(btApiFactory,appDatabase);
                        if (updated) {
                            // As with routes, stops are reloaded into memory before listeners are
                            // told.
                            DataManager.refreshStopsInMemory(appDatabase);
                            broadcastStopsUpdated();
                        }
                        // Update time
                        currentVersion.setValue(nowUTCInMilliseconds);
                        appDatabase.versionDao().update(currentVersion);
                        Log.i(TAG, "Updating " + currentVersionType.getName() + " at: " + DateTimeHelper.getHumanReadableTime(nowUTCInMilliseconds));
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Returns the stored row for the type. When NullHelper.isEmpty reports none, it inserts and
     * returns a new row holding the type's id, its name and value 0.
     */
    private Version getLocalVersion(@NonNull AppDatabase appDatabase, @NonNull VersionType versionType) {
        Version version = appDatabase.versionDao().selectById(versionType.getId());
        if( NullHelper.isEmpty(version) ) {
            version = new Version();
            version.setId(versionType.getId());
            version.setName(versionType.getName());
            version.setValue(0L);
            appDatabase.versionDao().insert(version);
        }
        return version;
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered inside this app's process
     * get it.
     */
    private void broadcastAlertsUpdated() {
        Intent intent = new Intent(ACTION_ALERTS_UPDATED);
        intent.putExtra(EXTRA_ALERTS_UPDATED, "updated");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void broadcastPatternsUpdated() {
        Intent intent = new Intent(ACTION_PATTERNS_UPDATED);
        intent.putExtra(EXTRA_PATTERNS_UPDATED, "updated");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void broadcastPlacesUpdated() {
        Intent intent = new Intent(ACTION_PLACES_UPDATED);
        intent.putExtra(EXTRA_PLACES_UPDATED, "updated");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void broadcastRoutesUpdated() {
        Intent intent = new Intent(ACTION_ROUTES_UPDATED);
        intent.putExtra(EXTRA_ROUTES_UPDATED, "updated");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void broadcastStopsUpdated() {
        Intent intent = new Intent(ACTION_STOPS_UPDATED);
        intent.putExtra(EXTRA_STOPS_UPDATED, "updated");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
