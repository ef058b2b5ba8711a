/*
 * Runs the main map screen. It wires a MapFragment to a set of floating buttons and a navigation
 * drawer, keeps the map refreshed, and reacts to local broadcasts. onCreate builds the views, the
 * intent filter and the periodic database worker. onStart starts a MapUpdateThread and the service
 * manager's cache monitor, then fetches the service level. onResume registers the broadcast
 * receiver and restarts location updates, and onPause undoes both. The receiver sends location,
 * provider, database-update and no-buses actions to small handlers that mostly forward to the map
 * fragment. Alert counts and the service level are loaded on single-thread executors and applied
 * to the views on the main looper.
 */
package com.selrizo.transit.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.selrizo.transit.AppSingleton;
import com.selrizo.transit.DataManager;
import com.selrizo.transit.R;
import com.selrizo.transit.ServiceManager;
import com.selrizo.transit.fragment.MapFragment;
import com.selrizo.transit.helper.DateTimeHelper;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.model.BusStates;
import com.selrizo.transit.model.ServiceLevel;
import com.selrizo.transit.service.UpdateDatabaseWorker;
import com.selrizo.transit.service.UserLocationManager;
import com.selrizo.transit.storage.AppDatabase;
import com.selrizo.transit.storage.AppSharedPreferences;
import com.selrizo.transit.thread.MapUpdateThread;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private static final String TAG = MainActivity.class.getCanonicalName();
    /**
     * Interval in milliseconds, exposed publicly; 40 ms works out to 25 updates per second.
     */
    public static final int updateEveryMSec = 40;

    /**
     * One-shot latch for the location prompt. A GPS-disabled broadcast sets it when the prompt is
     * shown, and a GPS-enabled broadcast clears it, so the prompt appears at most once per GPS
     * outage.
     */
    private boolean locationDisabledBroadcastReceived = false;

    /**
     * Built once in onCreate and reused on every onResume registration, so the set of handled
     * actions is fixed for the activity's lifetime.
     */
    private IntentFilter mIntentFilter;
    private MapFragment mMapFragment;
    private FloatingActionButton mZoomFloatingActionButton;
    private FloatingActionButton mFilterFloatingActionButton;
    private NavigationView mNavigationView;
    private FloatingActionButton mUserLocationFloatingActionButton;
    private FloatingActionButton mServiceLevelFloatingActionButton;
    private FloatingActionButton mFavoriteStopsFloatingActionButton;

    private UserLocationManager userLocationManager;
    /**
     * Replaced on each startMapUpdate; stopMapUpdate terminates whichever instance is current.
     */
    private MapUpdateThread mMapUpdateThread;
    private ServiceManager mServiceManager;
    private AppSharedPreferences appSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setting the layout
        setContentView(R.layout.activity_main);

        // shared preferences
        appSharedPreferences = new AppSharedPreferences(MainActivity.this);

        // user location manager
        userLocationManager = new UserLocationManager(MainActivity.this);

        // update the database periodically
        updateDatabasePeriodically();

        // the cache monitor refreshes the database every minute while the map is shown
        mServiceManager = new ServiceManager(MainActivity.this);

        // broadcast receiver
        mIntentFilter = new IntentFilter();
        // Only actions added to this filter reach mBroadcastReceiver, so a new branch in onReceive
        // also needs its action added here.
        mIntentFilter.addAction(UserLocationManager.ACTION_LOCATION_UPDATED);
        mIntentFilter.addAction(UserLocationManager.ACTION_LOCATION_PROVIDER_DISABLED);
        mIntentFilter.addAction(UserLocationManager.ACTION_LOCATION_PROVIDER_ENABLED);
        mIntentFilter.addAction(UpdateDatabaseWorker.ACTION_ALERTS_UPDATED);
        mIntentFilter.addAction(UpdateDatabaseWorker.ACTION_PATTERNS_UPDATED);
        mIntentFilter.addAction(UpdateDatabaseWorker.ACTION_ROUTES_UPDATED);
        mIntentFilter.addAction(UpdateDatabaseWorker.ACTION_STOPS_UPDATED);
        mIntentFilter.addAction(BusStates.NO_BUSES_FOUND);

        // toolbar
        Toolbar toolbar =
                findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // navigation drawer
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation icon; syncState makes the icon
        // match whether the drawer is currently open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        mNavigationView = findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);

        // caching map fragment element
        mMapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.activityMain_mapFragment);

        // default map fragment settings
        mMapFragment.showNearestStops();
        // These defaults are applied before the receiver is registered in onResume, so the map
        // starts with nearest stops and the user shown and no trip solution, before any broadcast
        // can change it.
        mMapFragment.showUser();
        mMapFragment.hideTripSolution();

        // user location
        mUserLocationFloatingActionButton = findViewById(R.id.activityMain_userLocationFloatingActionButton);
        mUserLocationFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The five flags choose what the camera frames; this button, the zoom button and
                // the first-layout zoom each pass a different combination.
                mMapFragment.zoom(false, true, true, false, false);
            }
        });

        // filter
        mFilterFloatingActionButton = findViewById(R.id.activityMain_filterFloatingActionButton);
        mFilterFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMapFragment.openMapRouteFilter();
            }
        });

        // zoom
        mZoomFloatingActionButton = findViewById(R.id.activityMain_zoomFloatingActionButton);
        mZoomFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMapFragment.zoom(true, true, true, true, true);
            }
        });

        // service level
        mServiceLevelFloatingActionButton = findViewById(R.id.activityMain_serviceLevelFloatingActionButton);
        mServiceLevelFloatingActionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                serviceLevelDialog();
            }
        });

        mFavoriteStopsFloatingActionButton = findViewById(R.id.activityMain_favoriteStopsFloatingActionButton);
        mFavoriteStopsFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMapFragment.toggleFavoriteStops();
            }
        });

        // zoom, once view is fully loaded
        findViewById(R.id.activityMain_mapFragment).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // calculate location to zoom to
                        mMapFragment.zoom(true, false, false, false, false);
                        // The loading panel is gone once the first buses are drawn (or none were
                        // found): that zoom is the only one, and later layouts leave the camera to
                        // the user.
                        if (findViewById(R.id.loadingPanel).getVisibility() == View.GONE) {
                            findViewById(R.id.activityMain_mapFragment).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
        );

        // check for app updates
        if (appUpdated()) {
            // Checked at the end of onCreate, after every view and listener exists, so the popup
            // opens over a fully built screen.
            showSettingsPopup(MainActivity.this);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // start map update thread
        startMapUpdate(mMapFragment);
        // Paired with stopCacheMonitor in onStop, so the monitor runs only while the activity is
        // started.
        mServiceManager.startCacheMonitor();

        // start-up checks
        if (appSharedPreferences.getAppStartup()) {
            // first run after startup has been handled
            appSharedPreferences.setAppStartup(false);
        }

        // get service level
        getServiceLevel();
    }

    /**
     * Undoes onStart and onResume: the map thread, the cache monitor, the broadcast receiver and
     * location updates are all stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();

        stopMapUpdate();
        mServiceManager.stopCacheMonitor();

        // unregister broadcast receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);

        // stop location updates
        userLocationManager.removeLocationUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // unregister broadcast receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);

        // stop location updates
        userLocationManager.removeLocationUpdates();
    }

    @Override
    protected void onResume() {
        // Registration here and unregistration in onPause mean broadcasts are handled only while
        // the activity is in the foreground; anything sent while paused is not replayed.
        super.onResume();

        // register broadcast receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver,
                mIntentFilter);

        // start location updates
        userLocationManager.restartLocationUpdates();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // stopMapUpdate does nothing when no thread was ever created, so this runs even if onStart
        // never happened.
        stopMapUpdate();

        // stop location updates
        userLocationManager.removeLocationUpdates();
    }

    @Override
    public void onPermissionGranted(String permission) {
        Log.i(TAG, "permission granted for {" + permission + "}");

        // A new manager is built once either location permission is granted, so location tracking
        // starts with the permission already in place.
        if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) ||
                permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {

            // if permission granted above, start getting user location
            userLocationManager = new UserLocationManager(MainActivity.this);
        }
    }

    @Override
    public void onBackPressed() {
        // close the navigation drawer if back button is pressed
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only with the drawer closed does the activity handle
        // back normally.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        final int id = item.getItemId();

        // what happens when certain item is selected
        if (id == R.id.action_settings) {
            // Returning true marks the settings action as handled, so the superclass never sees
            // it.
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        final int id = item.getItemId();

        // Each drawer id opens one screen or web page; an id not listed here falls through with no
        // action.
        if (id == R.id.nav_alerts) {
            openAlerts();
        } else if (id == R.id.nav_planner) {
            openTripPlanner();
        } else if (id == R.id.nav_routes) {
            openRoutesAndSchedules();
        } else if (id == R.id.nav_fares) {
            openWebPage("https://ridebt.org/fare-information");
        } else if (id == R.id.nav_calendar) {
            openWebPage("https://ridebt.org/service-calendar");
        } else if (id == R.id.nav_access) {
            openWebPage("https://ridebt.org/bt-access/overview");
        } else if (id == R.id.nav_contact) {
            openWebPage("https://ridebt.org/14-contact-info");
        } else if (id == R.id.nav_favorite_stop) {
            openStopActivity();
        } else if (id == R.id.nav_settings) {
            openSettingsActivity();
        }

        // The drawer closes after every selection, including ids that matched no branch.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Schedules UpdateDatabaseWorker every 15 minutes, which is WorkManager's minimum periodic
     * interval. Before enqueuing, it looks up existing work by the worker's tag, so calling this
     * again on each onCreate does not stack duplicate periodic jobs.
     */
    public void updateDatabasePeriodically() {

        // work to be done
        PeriodicWorkRequest updateDatabaseWorkRequest = new PeriodicWorkRequest.Builder(UpdateDatabaseWorker.class, 15, TimeUnit.MINUTES).addTag(UpdateDatabaseWorker.TAG).build();

        // work manager instance to start work when needed and track where the work is
        List<WorkInfo> workInfos = null;
        WorkManager mWorkManager = WorkManager.getInstance(getMainActivityContext());

        // checking if work is already queued
        ListenableFuture<List<WorkInfo>> workInfosByTag = mWorkManager.getWorkInfosByTag(UpdateDatabaseWorker.TAG);
        try {
            // get() blocks the calling thread until WorkManager answers. If it throws, workInfos
            // stays null and the work is still enqueued below.
            workInfos = workInfosByTag.get();
        } catch (Exception e) {
            Log.e(TAG, "Unable to start periodic database updates", e);
        }

        // queue the work if not already
        if (workInfos == null || workInfos.size() == 0) {
            mWorkManager.enqueue(updateDatabaseWorkRequest);
        }
    }

    private void openStopActivity() {
        // opening Favorite Stop Activity
        Intent stopActivity = StopListActivity.newIntent(MainActivity.this);
        startActivity(stopActivity);
    }

    private void openSettingsActivity() {
        // opening Settings Activity
        Intent settingsActivity = SettingsActivity.newIntent(MainActivity.this);
        startActivity(settingsActivity);
    }

    private void openTripPlanner() {
        // opening Trip Plan Activity
        Intent tripPlanActivity = TripPlanActivity.newIntent(MainActivity.this);
        startActivity(tripPlanActivity);
    }

    private void openRoutesAndSchedules() {
        // opening Routes and Schedules
        Intent routeActivity = RoutesActivity.newIntent(MainActivity.this);
        startActivity(routeActivity);
    }

    private void onUpdatedRoutes() {

    }

    /**
     * The title refresh runs on a background executor, so openAlerts starts at once, before the
     * new count reaches the menu.
     */
    private void onUpdatedAlerts() {
        adjustAlertMenuItemTitle();

        // always open alerts when they are updated
        openAlerts();
    }

    /**
     * The fragment reference is checked first because pattern broadcasts can arrive at any time
     * while the receiver is registered.
     */
    private void onUpdatedPatterns() {
        // make sure map exists
        if (NullHelper.isNotEmpty(mMapFragment)) {
            mMapFragment.onUpdatedPatterns();
        }
    }

    private void onUpdatedStops() {

    }

    private void onUpdatedLocation(Location location) {
        // go ahead and show user location details
        mMapFragment.onUpdatedLocation(location);
    }

    /**
     * stopMapUpdate is called first so a repeated onStart never leaves two threads driving the
     * same fragment. The runnable runs on a plain new Thread that is stopped only through
     * terminate().
     */
    private void startMapUpdate(MapFragment fragmentMap) {
        // make sure previous map update thread has been turned off
        stopMapUpdate();

        mMapUpdateThread = new MapUpdateThread(fragmentMap);
        new Thread(mMapUpdateThread).start();
    }

    /**
     * Only signals termination; the field keeps the old object until the next startMapUpdate
     * replaces it.
     */
    private void stopMapUpdate() {
        if (NullHelper.isNotEmpty(mMapUpdateThread)) {
            mMapUpdateThread.terminate();
        }
    }

    /**
     * The dialog's content comes only from the custom layout; no buttons are added, so it is
     * closed by back or by touching outside it.
     */
    private void serviceLevelDialog() {
        // creating a dialog to display update
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // inflating custom layout in alert dialog
        View customLayout = getLayoutInflater().inflate(R.layout.servic_level_dialog, null);
        builder.setView(customLayout);

        // showing an alert box to user
        builder.show();
    }

    private void adjustAlertMenuItemTitle() {
        new GetAlertCountAsyncTask().execute();
    }

    private void getServiceLevel() {
        new GetServiceLevelAsyncTask().execute();
    }

    /**
     * Runs doInBackground on a new single-thread executor and posts onPostExecute to the main
     * looper. That keeps the database query off the UI thread and touches the menu only on it.
     * shutdown() right after submitting lets the queued task finish and then releases the thread.
     */
    private class GetAlertCountAsyncTask {
        protected void execute() {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());

            executor.execute(() -> {
                Integer result = doInBackground();
                handler.post(() -> {
                    onPostExecute(result);
                });
            });
            executor.shutdown();
        }

        protected Integer doInBackground() {
            // Counts the alerts that are active at the current UTC time in milliseconds.
            return AppDatabase.getInstance(AppSingleton.getInstance().getApplicationContext())
                    .alertDao().selectActiveCount(DateTimeHelper.utcNowInMillis());
        }

        protected void onPostExecute(Integer alertCount) {
            // updated alert count
            if (NullHelper.isNotEmpty(mNavigationView)) {
                MenuItem item = mNavigationView.getMenu().findItem(R.id.nav_alerts);
                if (NullHelper.isNotEmpty(item)) {
                    // For a count of 3 the item reads "Alerts (3)".
                    item.setTitle("Alerts (" + alertCount + ")");
                }
            }
        }
    }

    /**
     * Same executor-then-main-looper pattern as the alert task, but it fetches the current service
     * level through DataManager.
     */
    private class GetServiceLevelAsyncTask  {
        protected void execute() {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());

            executor.execute(() -> {
                ServiceLevel result = doInBackground();
                handler.post(() -> {
                    onPostExecute(result);
                });
            });
            executor.shutdown();
        }

        protected ServiceLevel doInBackground(Void... voids) {
            return DataManager.getServiceLevel();
        }

        protected void onPostExecute(ServiceLevel result) {
            // A null level or a missing button leaves the button as it is.
            if (NullHelper.isNotEmpty(mServiceLevelFloatingActionButton) && NullHelper.isNotEmpty(result)) {
                // FULL gives the full-service icon on green, and NO_SERVICE gives the red X on
                // black. Any other level falls to the reduced-service icon on yellow.
                if (ServiceLevel.FULL == result) {
                    mServiceLevelFloatingActionButton.setImageDrawable(ContextCompat.getDrawable(getMainActivityContext(), R.drawable.ic_full_service));
                    mServiceLevelFloatingActionButton.setBackgroundTintList(ColorStateList.valueOf(Color.GREEN));
                } else if (ServiceLevel.NO_SERVICE == result){
                    mServiceLevelFloatingActionButton.setImageDrawable(ContextCompat.getDrawable(getMainActivityContext(), R.drawable.red_x));
                    mServiceLevelFloatingActionButton.setBackgroundTintList(ColorStateList.valueOf(Color.BLACK));
                } else {
                    mServiceLevelFloatingActionButton.setImageDrawable(ContextCompat.getDrawable(getMainActivityContext(), R.drawable.ic_reduced_service));
                    mServiceLevelFloatingActionButton.setBackgroundTintList(ColorStateList.valueOf(Color.YELLOW));
                }
            }
        }
    }

    /**
     * LocalBroadcastManager delivers on the main thread, so every handler below may touch views
     * directly.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // if there has been an alert update
            if (action.equals(UpdateDatabaseWorker.ACTION_ALERTS_UPDATED)) {
                onUpdatedAlerts();
            }

            // if the location of the user has been updated
            else if (action.equals(UserLocationManager.ACTION_LOCATION_UPDATED)) {
                // The location comes as a Parcelable extra under the manager's extra key.
                Location location = intent.getExtras().getParcelable(UserLocationManager.EXTRA_LOCATION_UPDATED);
                onUpdatedLocation(location);
            }

            // if pattern map data has been updated
            else if (action.equals(UpdateDatabaseWorker.ACTION_PATTERNS_UPDATED)) {
                onUpdatedPatterns();
            }

            // if routes have been updated
            else if (action.equals(UpdateDatabaseWorker.ACTION_ROUTES_UPDATED)) {
                onUpdatedRoutes();
            }

            // if stops have been updated
            else if (action.equals(UpdateDatabaseWorker.ACTION_STOPS_UPDATED)) {
                onUpdatedStops();
            }

            // location disabled broadcast
            else if (action.equals(UserLocationManager.ACTION_LOCATION_PROVIDER_DISABLED)) {
                String providerName = intent.getExtras().getString(UserLocationManager.EXTRA_LOCATION_PROVIDER_DISABLED);
                Log.d("providerDisabled", providerName);

                // The prompt depends on the user's preference and fires only for the GPS provider.
                // The latch stops repeated GPS-disabled broadcasts from prompting again until GPS
                // is reported enabled.
                if (appSharedPreferences.getShowLocationServicesPopup()) {
                    if (!locationDisabledBroadcastReceived && providerName.equals(LocationManager.GPS_PROVIDER)) {
                        locationDisabledBroadcastReceived = true;

                        // user location providers are not available
                        UserLocationManager.enableLocation(getMainActivityContext());
                    }
                }
            }

            // location enabled broadcast
            else if (action.equals(UserLocationManager.ACTION_LOCATION_PROVIDER_ENABLED)) {
                String providerName = intent.getExtras().getString(UserLocationManager.EXTRA_LOCATION_PROVIDER_ENABLED);

                // Only a GPS re-enable resets the latch; other providers coming back leave it set.
                if (providerName.equals(LocationManager.GPS_PROVIDER)) {
                    locationDisabledBroadcastReceived = false;
                }
            }

            // no buses found broadcast
            else if (action.equals(BusStates.NO_BUSES_FOUND)) {
                // The map fragment decides how to show that no buses were found.
                mMapFragment.noBusesFound(getMainActivityContext());
            }
        }
    };

    /**
     * Used inside inner classes and the receiver, where this refers to the inner object rather
     * than the activity.
     */
    private Context getMainActivityContext() {
        return MainActivity.this;
    }
}
