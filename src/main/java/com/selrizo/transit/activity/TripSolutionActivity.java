/*
 * Shows one planned trip as a list of its steps next to a map that draws the same trip. On first
 * launch the trip comes from the intent extra "TRIP_SOLUTION", and after recreation it comes from
 * the saved bundle. onCreate reads the trip first and then builds the step list and configures the
 * map from it. Between onStart and onStop a background MapUpdateThread refreshes the map. Between
 * onResume and onPause a local broadcast receiver forwards location fixes and pattern updates to
 * the map fragment.
 */
package com.selrizo.transit.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selrizo.transit.R;
import com.selrizo.transit.fragment.MapFragment;
import com.selrizo.transit.fragment.TripSolutionFragment;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.model.TripDetail;
import com.selrizo.transit.model.TripDetailListBuilder;
import com.selrizo.transit.model.TripSolution;
import com.selrizo.transit.service.UpdateDatabaseWorker;
import com.selrizo.transit.service.UserLocationManager;
import com.selrizo.transit.thread.MapUpdateThread;

import java.util.ArrayList;

import org.apache.commons.collections4.CollectionUtils;

public class TripSolutionActivity extends BaseActivity {

    private static final String TAG = TripSolutionActivity.class.getName();

    private MapFragment mMapFragment;
    /**
     * The trip being shown. It is null when the activity was started without extras, and it is
     * written to the saved state so it survives recreation.
     */
    private TripSolution mTripSolution;

    /**
     * Runnable of the most recently started refresh thread, kept so it can be terminated before a
     * new one starts or when the activity stops.
     */
    private MapUpdateThread mMapUpdateThread;

    // Location updated
    private IntentFilter mIntentFilter;

    /**
     * The returned intent carries no extras; the caller must add the trip under "TRIP_SOLUTION",
     * otherwise the step list is empty and the map gets a null trip.
     */
    public static Intent newIntent(Context packageContext) {
        return new Intent(packageContext, TripSolutionActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trip_solution);

        // Display the back navigation button on the toolbar as well
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        setActionBarColor(R.color.tripPlannerBackgroundColor);

        // One filter holds both actions the receiver handles; onResume registers with it, so it
        // must exist before the first onResume.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(UserLocationManager.ACTION_LOCATION_UPDATED);
        mIntentFilter.addAction(UpdateDatabaseWorker.ACTION_PATTERNS_UPDATED);

        // A null bundle means a fresh launch, so the trip is read from the intent; otherwise it is
        // read back under the same key that onSaveInstanceState writes.
        if (NullHelper.isEmpty(savedInstanceState)) {
            final Bundle extras = getIntent().getExtras();

            // Retrieve the trip solution object if available
            if (NullHelper.isNotEmpty(extras)) {
                mTripSolution = extras.getParcelable("TRIP_SOLUTION");
            }
        } else {
            mTripSolution = savedInstanceState.getParcelable("TRIP_SOLUTION");
        }

        // Create the trip solution fragment, and insert it into the container. After recreation
        // the fragment manager restores the one added here.
        if (NullHelper.isEmpty(savedInstanceState)) {
            final FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            // getTripDetailData reads mTripSolution, so this must run after the trip has been
            // restored above.
            transaction.add(R.id.activityTripSolution_tripStepsLayout, TripSolutionFragment.newInstance(getTripDetailData()));
            transaction.commit();
        }

        // Get map fragment view reference
        mMapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.activityTripSolution_mapFragment);
        mMapFragment.hideNearestStops();
        mMapFragment.hideUser();
        mMapFragment.showTripSolution();
        mMapFragment.setTripSolution(mTripSolution);

        final View mapView = findViewById(R.id.activityTripSolution_mapFragment);
        // The zoom waits for the first layout pass, when the map view has its size. The listener is
        // then removed, so later layout passes leave the camera to the user; a map that is ready
        // only later zooms once it has drawn the trip.
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                mMapFragment.zoom(false, false, false, true, false);
                mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one onCreate reads, or the trip is lost on rotation.
        outState.putParcelable("TRIP_SOLUTION", mTripSolution);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // startMapUpdate terminates any earlier thread first, so repeated start/stop cycles leave
        // at most one refresh running.
        startMapUpdate(mMapFragment);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopMapUpdate();

        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registering here and unregistering in onPause limits location and pattern updates to the
        // time the activity is in the foreground.
        localBroadcastManager.registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopMapUpdate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow enabled in onCreate, acts as back; returning
        // true marks the selection as handled.
        onBackPressed();
        return true;
    }

    private ArrayList<TripDetail> getTripDetailData() {
        // Falls back to an empty list when there is no trip or it has no steps, so the fragment
        // always receives a non-null list.
        if (NullHelper.isNotEmpty(mTripSolution) && CollectionUtils.isNotEmpty(mTripSolution.getSteps())) {
            return TripDetailListBuilder.Build(mTripSolution.getSteps());
        } else {
            return new ArrayList<>();
        }
    }

    private void onUpdatedPatterns() {
        if (NullHelper.isNotEmpty(mMapFragment)) {
            mMapFragment.onUpdatedPatterns();
        }
    }

    private void onUpdatedLocation(final Location location) {
        mMapFragment.onUpdatedLocation(location);
    }

    /**
     * Kicks off asynchronous map view refresh thread
     *
     * @param mapFragment
     */
    private void startMapUpdate(final MapFragment mapFragment) {
        stopMapUpdate();

        // Each start creates a new runnable on a new plain Thread; the stored handle is what
        // stopMapUpdate terminates.
        mMapUpdateThread = new MapUpdateThread(mapFragment);
        new Thread(mMapUpdateThread).start();
    }

    /**
     * Stops map update thread
     */
    private void stopMapUpdate() {
        // Does nothing if no refresh was ever started.
        if (NullHelper.isNotEmpty(mMapUpdateThread)) {
            mMapUpdateThread.terminate();
        }
    }

    /**
     * Handler for received location updates and cached data updates
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions in mIntentFilter are handled; any other action falls through
            // both branches and is ignored.
            final String action = intent.getAction();

            if (action.equals(UserLocationManager.ACTION_LOCATION_UPDATED)) {
                // The fix travels as a parcelable extra under EXTRA_LOCATION_UPDATED.
                // LocalBroadcastManager delivers on the main thread, so the map fragment can be
                // updated directly.
                final Location location = intent.getExtras().getParcelable(UserLocationManager.EXTRA_LOCATION_UPDATED);
                onUpdatedLocation(location);
            } else if (action.equals(UpdateDatabaseWorker.ACTION_PATTERNS_UPDATED)) {
                // Regardless if the patterns table has been updated or not
                // notify the fragment of the updated data
                onUpdatedPatterns();
            }
        }
    };
}
