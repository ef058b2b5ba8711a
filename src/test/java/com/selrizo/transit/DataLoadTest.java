/*
 * Checks the app's data loads from start to finish. Each test first waits for the load that
 * TransitApp starts, then reads the Room database through inBackground and reads the AppMemory
 * maps directly. Three tests start a further load the way the app does: a direct
 * DataManager.populate call with a places source that throws, a second TransitApp.onCreate, and
 * the cache monitor's broadcast that enqueues UpdateDatabaseWorker. Each then checks which tables
 * came back. AppTestBase closes the database and empties the memory maps after every test, so
 * counts never carry over.
 */
package com.selrizo.transit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selrizo.transit.api.blacksburgtransit.BTApiFactory;
import com.selrizo.transit.api.centralsystem.ApiFactory;
import com.selrizo.transit.api.centralsystem.models.dtos.PlaceDto;
import com.selrizo.transit.receiver.CacheMonitorReceiver;
import com.selrizo.transit.service.UpdateDatabaseWorker;
import com.selrizo.transit.storage.AppDatabase;
import com.selrizo.transit.storage.AppMemory;
import com.selrizo.transit.storage.AppSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app's loads, each as the app itself starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLoadTest extends AppTestBase {

    /**
     * Covers the first-time path. All five tables and the three memory maps are filled, and the
     * first-time flag in shared preferences ends up cleared.
     */
    @Test
    public void firstStartFillsDatabaseAndMemory() throws Exception {
        // This returns once routes, stops and patterns are all in memory, and the database checks
        // below expect the load's writes to be done by then.
        waitForFirstLoad();
        AppDatabase db = AppDatabase.getInstance(app);

        // An assertion that fails inside the callable comes back from get() wrapped in an
        // ExecutionException, which still fails the test because the method throws Exception.
        inBackground(() -> {
            assertEquals(3, db.routeDao().selectAll().size());
            assertEquals("Main Street Loop", db.routeDao().selectByShortName("MSL").getLongName());
            assertEquals(14, db.stopDao().selectAll().size());
            assertFalse(db.patternDao().selectAll().isEmpty());
            // Pattern points are looked up by the pattern's name, the same key that
            // getPatternsByName uses further down.
            assertFalse(db.patternPointDao().selectByPatternId("Main Street Loop").isEmpty());
            // The hidden place and the second place of the same name are left out.
            assertEquals(8, db.placeDao().selectAllParents().size());
            // A Callable must return a value, so null is returned once every check has passed.
            return null;
        });

        AppMemory memory = AppMemory.getInstance();
        assertEquals("UNV", memory.getRoutesById().get("UNV").getShortName());
        assertEquals("Town Square Transit Center", memory.getStopsById().get("1101").getName());
        assertTrue(memory.getPatternsByName().get("Main Street Loop").getPoints().size() > 2);
        // The flag reads false after the first load, which is the state
        // laterStartRefreshesRoutesAndPatternsOnly starts from.
        assertFalse(new AppSharedPreferences(app).getFirstTimeAppOpened());
    }

    /**
     * Calls DataManager.populate directly with a places fetch that throws. It checks that the
     * failure is reported as a false result while the routes are still stored.
     */
    @Test
    public void aFailedPlacesFetchStillLoadsTheRestAndReportsFailure() throws Exception {
        waitForFirstLoad();
        AppDatabase db = AppDatabase.getInstance(app);
        inBackground(() -> {
            // Routes are deleted first, so the count of 3 afterwards can only come from this
            // populate call and not from the first load.
            db.routeDao().deleteAll();
            return null;
        });
        // Only getPlaces is overridden, so routes, stops and patterns still come from the server
        // through the factory's own methods.
        BTApiFactory placesFail = new BTApiFactory(app) {
            @Override
            public List<PlaceDto> getPlaces() {
                throw new IllegalStateException("no places");
            }
        };

        // populate writes through Room, so it runs off the main thread. Its false return, with no
        // exception thrown, is how the failure shows.
        assertFalse(inBackground(() -> DataManager.populate(placesFail, new ApiFactory(app), db)));
        // The route table is refilled even though the places fetch failed.
        assertEquals(3, (int) inBackground(() -> db.routeDao().selectAll().size()));
    }

    /**
     * A second onCreate, with the first-time flag already cleared, refills routes and patterns but
     * leaves the places table as it was.
     */
    @Test
    public void laterStartRefreshesRoutesAndPatternsOnly() throws Exception {
        waitForFirstLoad();
        AppDatabase db = AppDatabase.getInstance(app);
        // Both tables are emptied so that the refresh's effect on each can be told apart.
        inBackground(() -> {
            db.routeDao().deleteAll();
            db.placeDao().deleteAll();
            return null;
        });
        // Routes are also cleared from memory, so the wait below ends only when the refresh has
        // put them back.
        AppMemory.getInstance().getRoutesById().clear();

        // A later process start: the first-time flag is already cleared.
        ((TransitApp) app).onCreate();
        waitFor("the refresh", () -> AppMemory.getInstance().doRoutesExist());

        assertEquals(3, (int) inBackground(() -> db.routeDao().selectAll().size()));
        // Places stay empty, which shows that the later-start path skips the places fetch.
        assertTrue(inBackground(() -> db.placeDao().selectAllParents().isEmpty()));
    }

    /**
     * Runs UpdateDatabaseWorker through CacheMonitorReceiver, as the app's alarm does. It then
     * checks the stored alerts, the four update broadcasts, the rebuilt patterns, and that a
     * favourite stop survives the stop refresh.
     */
    @Test
    public void workerStoresAlertsAndBroadcastsUpdates() throws Exception {
        waitForFirstLoad();
        // The receiver fills this list on the main thread. Local broadcasts arrive as the main
        // looper runs, which waitFor does.
        List<String> actions = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        };
        // One filter holds all four worker actions, so their order of arrival does not matter to
        // the checks.
        IntentFilter filter = new IntentFilter(UpdateDatabaseWorker.ACTION_ALERTS_UPDATED);
        filter.addAction(UpdateDatabaseWorker.ACTION_ROUTES_UPDATED);
        filter.addAction(UpdateDatabaseWorker.ACTION_PATTERNS_UPDATED);
        filter.addAction(UpdateDatabaseWorker.ACTION_STOPS_UPDATED);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
        AppDatabase db = AppDatabase.getInstance(app);
        inBackground(() -> {
            // The favourite is set before the worker runs, so the worker's stop refresh has to
            // carry it over.
            db.stopDao().setFavorite("1102");
            return null;
        });
        // Patterns that the worker's pattern refresh must replace in memory.
        AppMemory.getInstance().setPatternsByName(new HashMap<>());

        // The cache monitor's alarm fires the receiver, which enqueues the worker.
        new CacheMonitorReceiver().onReceive(app, new Intent(CacheMonitorReceiver.ACTION));
        // Only the stops broadcast is waited for. The other three are expected to have arrived by
        // the time it has.
        waitFor("the worker's broadcasts", () -> actions.contains(UpdateDatabaseWorker.ACTION_STOPS_UPDATED));

        assertEquals(4, (int) inBackground(() -> db.alertDao().selectCount()));
        // Four alerts are stored, but countActiveAlertsInDatabase counts only 3 of them.
        assertEquals(3, (int) inBackground(() -> DataManager.countActiveAlertsInDatabase(db)));
        assertTrue(actions.contains(UpdateDatabaseWorker.ACTION_ALERTS_UPDATED));
        assertTrue(actions.contains(UpdateDatabaseWorker.ACTION_ROUTES_UPDATED));
        assertTrue(actions.contains(UpdateDatabaseWorker.ACTION_PATTERNS_UPDATED));
        // Memory held no patterns before the worker ran, so this one can only have come from its
        // pattern refresh.
        assertTrue(AppMemory.getInstance().doesPatternExist("Main Street Loop"));
        // The stop refresh keeps the favourite flag kept only on this device.
        assertTrue(inBackground(() -> db.stopDao().selectById("1102").getFavorite()));
    }
}
