/*
 * On process start, initializes the app singleton, marks a fresh startup in preferences and starts
 * a background load of transit data. On the first launch ever, the load does a full populate and
 * then clears the first-launch flag. Later launches refresh instead. The API factories and the
 * database are built on the worker thread, not in onCreate.
 */
package com.selrizo.transit;

import android.app.Application;

import com.selrizo.transit.api.blacksburgtransit.BTApiFactory;
import com.selrizo.transit.api.centralsystem.ApiFactory;
import com.selrizo.transit.storage.AppDatabase;
import com.selrizo.transit.storage.AppSharedPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TransitApp extends Application {

    private static final String TAG = "com.selrizo.transit.TransitApp";

    private AppSharedPreferences appSharedPreferences;

    @Override
    public void onCreate(){
        super.onCreate();

        // Runs before the preferences are opened and before the load is started.
        AppSingleton.getInstance().initialize(this);

        appSharedPreferences = new AppSharedPreferences(this);
        // Set on every process start, before the background load begins.
        appSharedPreferences.setAppStartup(true);

        populate();
    }

    private void populate() {
        new PopulateAsyncTask().execute();
    }

    private class PopulateAsyncTask {

        protected void execute() {
            // A new single-thread executor is made on each call and shut down once the load ends.
            // onCreate returns without waiting for the load.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(this::doInBackground);
            executor.shutdown();
        }

        protected Boolean doInBackground()
        {
            ApiFactory apiFactory = new ApiFactory(getApplicationContext());
            BTApiFactory btApiFactory = new BTApiFactory(getApplicationContext());
            AppDatabase appDatabase = AppDatabase.getInstance(getApplicationContext());

            // The flag is cleared only after populate returns; if populate throws, the flag stays
            // true and the next launch populates again.
            if (appSharedPreferences.getFirstTimeAppOpened() == true) {
                DataManager.populate(btApiFactory, apiFactory, appDatabase);
                appSharedPreferences.setFirstTimeAppOpened(false);

            }
            else {
                DataManager.refresh(btApiFactory, apiFactory, appDatabase);
            }

            // The return value is not read by execute.
            return true;
        }

    }
}
