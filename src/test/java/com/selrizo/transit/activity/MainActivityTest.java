/*
 * Drives MainActivity in Robolectric with native graphics, against the test server that
 * AppTestBase starts, so that marker bitmaps and the map camera can be checked. Before each test,
 * the app's first load is awaited. Each test then calls launch, which fully starts the activity
 * and takes the map from its MapView. finish restores the server's buses and tears the activity
 * down, so every test must call launch. Helpers find visible markers by the MapElement type in
 * their tags, find an open dialog by its text, feed GPS fixes through the shadow LocationManager,
 * and read the started intents in order. Results that arrive later are polled with waitFor, which
 * also runs the main looper.
 */
package com.selrizo.transit.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.navigation.NavigationView;
import com.selrizo.transit.AppTestBase;
import com.selrizo.transit.Constants;
import com.selrizo.transit.R;
import com.selrizo.transit.map.MapElement;
import com.selrizo.transit.map.MapElementType;
import com.selrizo.transit.service.UpdateDatabaseWorker;
import com.selrizo.transit.service.UserLocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main map screen, driven as a user would: taps on the map's markers and info windows, its
 * buttons and its drawer, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends AppTestBase {

    /**
     * A reference point that tests use as the user's position, as a place to tap on the map, and
     * as the target of camera checks made within a tolerance.
     */
    private static final double TOWN_LATITUDE = 37.2296;
    private static final double TOWN_LONGITUDE = -80.4139;

    /**
     * Set only by launch. finish pauses, stops and destroys it, and
     * backgroundWorkStartsAndStopsWithTheScreen also drives it by hand.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private GoogleMap map;

    @org.junit.After
    public void finish() {
        // The server is static and shared by the whole class, so a test that turned buses off
        // would otherwise affect the next one.
        server.setBusesRunning(true);
        controller.pause().stop().destroy();
    }

    /**
     * Every test needs the routes, stops and patterns from the first load in memory before the
     * screen opens.
     */
    @Before
    public void loaded() throws Exception {
        waitForFirstLoad();
    }

    private void launch() {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the map view exists by the next line.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        map = ((MapView) activity.findViewById(R.id.fragmentMap_mapview)).getMap();
    }

    /**
     * Hidden markers and markers without a MapElement tag are skipped, so the list holds only
     * markers of that type that a user can see.
     */
    private List<Marker> visibleMarkers(MapElementType type) {
        List<Marker> markers = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            if (marker.isVisible() && marker.getTag() instanceof MapElement
                    && ((MapElement) marker.getTag()).getType() == type) {
                markers.add(marker);
            }
        }
        return markers;
    }

    /**
     * Returns the first open dialog whose visible text contains the given string, or null. Because
     * it uses AppTestBase.text, hidden TextViews never match.
     */
    private static Dialog showingDialog(String withText) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && text(dialog.getWindow().getDecorView()).contains(withText)) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Feeds one GPS fix through Robolectric's shadow LocationManager. The fix carries a small
     * accuracy radius and timestamps on both the wall clock and the elapsed-realtime clock.
     */
    private void moveUser(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
    }

    /**
     * Removes and returns the oldest started intent not yet read, so successive calls walk through
     * the starts in order.
     */
    private Intent nextStartedActivity() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Finds a Main Street Loop bus by its title prefix and checks that its icon is tinted with the
     * route colour. It then taps the bus to draw its pattern, taps the info window to open
     * RouteActivity, and checks that a patterns broadcast redraws the line.
     */
    @Test
    public void liveBusesShowInTheirRouteColourAndOpenTheirRoute() throws Exception {
        launch();
        // The Main Street Loop always has a bus out.
        waitFor("a bus on the map", () -> !visibleMarkers(MapElementType.BUS).isEmpty());
        // The last marker whose title starts with MSL is kept; any one of them serves for the
        // checks.
        Marker bus = null;
        for (Marker marker : visibleMarkers(MapElementType.BUS)) {
            if (marker.getTitle().startsWith("MSL")) {
                bus = marker;
            }
        }
        assertNotNull(bus);
        // The white bus icon takes the route's colour.
        int center = bus.getIcon().getBitmap().getPixel(24, 24);
        int routeColour = Color.parseColor("#1F4E9C");
        // Each colour channel may differ by 1, which allows for rounding when the tint is applied
        // to the bitmap.
        assertEquals(Color.red(routeColour), Color.red(center), 1);
        assertEquals(Color.green(routeColour), Color.green(center), 1);
        assertEquals(Color.blue(routeColour), Color.blue(center), 1);

        assertTrue(map.clickMarker(bus));
        // After the tap, the last visible polyline found is taken as the bus's pattern.
        Polyline line = null;
        for (Polyline polyline : map.getPolylines()) {
            if (polyline.isVisible()) {
                line = polyline;
            }
        }
        assertNotNull("the bus's pattern is drawn", line);
        // The pattern is drawn in the same colour as the bus icon.
        assertEquals(Color.parseColor("#1F4E9C"), line.getColor());

        assertTrue(map.clickInfoWindow(bus));
        Intent intent = nextStartedActivity();
        assertEquals(RouteActivity.class.getName(), intent.getComponent().getClassName());
        // RouteActivity receives the route's short name, the same key the route map in memory
        // uses.
        assertEquals("MSL", intent.getStringExtra(Constants.EXTRA_ROUTE_ID));

        // New patterns redraw the shown line, and a tap on the map still clears it.
        Polyline shown = line;
        // The broadcast is sent directly instead of waiting for the worker, so only the screen's
        // handling of it is exercised.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(UpdateDatabaseWorker.ACTION_PATTERNS_UPDATED));
        // The redraw replaces the polyline object, so the wait ends once the old one is no longer
        // on the map.
        waitFor("the patterns redrawn", () -> !map.getPolylines().contains(shown));
        assertTrue(map.getPolylines().stream().anyMatch(p -> p.isVisible() && p.getColor() == Color.parseColor("#1F4E9C")));
        map.clickMap(new com.google.android.gms.maps.model.LatLng(TOWN_LATITUDE, TOWN_LONGITUDE));
        // Cleared here means no polyline on the map is visible.
        assertTrue(map.getPolylines().stream().noneMatch(Polyline::isVisible));
    }

    @Test
    public void noBusesRunningShowsTheNoBusesDialog() throws Exception {
        // Buses are turned off before launch, so the first bus request already finds none. finish
        // turns them back on.
        server.setBusesRunning(false);
        launch();
        waitFor("the no-buses dialog", () -> showingDialog(app.getString(R.string.no_buses_returned_message)) != null);
    }

    /**
     * A fix at the reference point makes the screen show five nearest-stop markers. The first one
     * is tapped to load its departures, and its info window then opens StopActivity for that stop.
     */
    @Test
    public void userLocationShowsTheNearestStopsAndTheirDepartures() throws Exception {
        launch();
        moveUser(TOWN_LATITUDE, TOWN_LONGITUDE);
        waitFor("the nearest stops", () -> visibleMarkers(MapElementType.NEAREST_STOP).size() == 5);
        // The location symbol is centred on the user's position.
        assertArrayEquals(new float[] {0.5f, 0.5f}, visibleMarkers(MapElementType.USER).get(0).getAnchor(), 0f);
        // The comparison uses ==, so the saved latitude must come back exactly as it was given.
        assertTrue(new com.selrizo.transit.storage.AppSharedPreferences(app).getLastLocation().getLatitude() == TOWN_LATITUDE);

        Marker stop = visibleMarkers(MapElementType.NEAREST_STOP).get(0);
        map.clickMarker(stop);
        // The info window's secondary text starts with Loading until the departures arrive, so the
        // wait ends when that text changes.
        waitFor("the stop's departures", () -> !((MapElement) stop.getTag()).getSecondaryText().startsWith("Loading"));
        assertTrue(stop.isInfoWindowShown());

        map.clickInfoWindow(stop);
        Intent intent = nextStartedActivity();
        assertEquals(StopActivity.class.getName(), intent.getComponent().getClassName());
        // StopActivity receives the id held in the marker's MapElement tag.
        assertEquals(((MapElement) stop.getTag()).getId(), intent.getStringExtra(Constants.EXTRA_STOP_ID));
    }

    /**
     * With location services and the GPS provider both off, the screen prompts the user. Turning
     * both back on must then be reported through a local broadcast that names the provider.
     */
    @Test
    public void locationOffPromptsToTurnItOnAndItsReturnIsBroadcast() throws Exception {
        ShadowLocationManager locationManager = shadowOf(app.getSystemService(LocationManager.class));
        locationManager.setLocationEnabled(false);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        launch();
        waitFor("the location prompt", () -> showingDialog(app.getString(R.string.gps_network_not_enabled)) != null);

        List<String> enabled = new ArrayList<>();
        // The receiver is registered only after the prompt appears, so it records only what
        // happens when location comes back.
        LocalBroadcastManager.getInstance(app).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                enabled.add(intent.getStringExtra(UserLocationManager.EXTRA_LOCATION_PROVIDER_ENABLED));
            }
        }, new android.content.IntentFilter(UserLocationManager.ACTION_LOCATION_PROVIDER_ENABLED));
        locationManager.setLocationEnabled(true);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The extra carries the provider's name, here the GPS provider.
        waitFor("location back", () -> enabled.contains(LocationManager.GPS_PROVIDER));
    }

    /**
     * Taps the filter button, picks the MSL row in the route dialog and confirms. The map then
     * keeps only MSL buses and shows that route's stops.
     */
    @Test
    public void routeFilterShowsTheRouteAndFiltersTheBuses() throws Exception {
        launch();
        waitFor("buses on the map", () -> !visibleMarkers(MapElementType.BUS).isEmpty());
        activity.findViewById(R.id.activityMain_filterFloatingActionButton).performClick();
        // The dialog is found by the text of one of its rows, which read as short name, dash, long
        // name.
        waitFor("the route filter", () -> showingDialog("MSL - Main Street Loop") != null);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) showingDialog("MSL - Main Street Loop");
        // Holds the index of the row starting with MSL; if several rows match, the last one is
        // kept.
        int mainStreet = -1;
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            if (String.valueOf(dialog.getListView().getAdapter().getItem(i)).startsWith("MSL")) {
                mainStreet = i;
            }
        }
        shadowOf(dialog.getListView()).performItemClick(mainStreet);
        // The row is picked first, then the positive button applies the filter.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        // The wait needs at least one visible bus and every visible bus titled MSL, so an empty
        // map does not pass.
        waitFor("only MSL buses", () -> {
            List<Marker> buses = visibleMarkers(MapElementType.BUS);
            return !buses.isEmpty() && buses.stream().allMatch(m -> m.getTitle().startsWith("MSL"));
        });
        // Stops and time points are counted together, and at least five of them must be visible
        // once the route is shown.
        assertTrue(visibleMarkers(MapElementType.STOP).size() + visibleMarkers(MapElementType.TIME_POINT).size() >= 5);
    }

    /**
     * Puts the user 0.01 degrees of latitude north of the reference point, taps the my-location
     * button and checks that the camera follows. It then waits for the service-level button to
     * turn green and taps it to get the full-service dialog.
     */
    @Test
    public void buttonsMoveTheCameraAndShowTheServiceLevel() throws Exception {
        launch();
        moveUser(TOWN_LATITUDE + 0.01, TOWN_LONGITUDE);
        waitFor("the user on the map", () -> !visibleMarkers(MapElementType.NEAREST_STOP).isEmpty());
        activity.findViewById(R.id.activityMain_userLocationFloatingActionButton).performClick();
        // The camera's latitude must be within 0.02 degrees of the user's.
        assertEquals(TOWN_LATITUDE + 0.01, map.getCameraTarget().latitude, 0.02);

        View serviceLevel = activity.findViewById(R.id.activityMain_serviceLevelFloatingActionButton);
        // The tint may not be set yet, so the wait covers both a missing tint list and a colour
        // other than green.
        waitFor("the service level colour", () -> serviceLevel.getBackgroundTintList() != null
                && serviceLevel.getBackgroundTintList().getDefaultColor() == Color.GREEN);
        serviceLevel.performClick();
        assertNotNull(showingDialog(app.getString(R.string.service_level_full)));
    }

    /**
     * Once the map has zoomed to the buses and the user has panned away, a later layout pass must
     * not move the camera back.
     */
    @Test
    public void laterLayoutsKeepTheUsersOwnView() throws Exception {
        // The saved start has a longitude of -81.0, so finding the camera near -80.41 below shows
        // that it moved to the buses.
        new com.selrizo.transit.storage.AppSharedPreferences(app).setLastLocation(38.0, -81.0, System.currentTimeMillis());
        launch();
        View loading = activity.findViewById(R.id.loadingPanel);
        // The loading panel turning GONE, with buses visible, marks the end of the first draw.
        waitFor("the buses drawn", () -> !visibleMarkers(MapElementType.BUS).isEmpty() && loading.getVisibility() == View.GONE);
        // A frame passes, and the map zooms to the buses; then the user pans away.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(-80.41, map.getCameraTarget().longitude, 0.05);
        // The user's pan is done as a direct camera move.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(37.30, -80.50)));

        // Asks for a new layout pass. After a frame, the camera must still be at the panned
        // longitude to within 0.0001.
        activity.findViewById(R.id.drawer_layout).requestLayout();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(-80.50, map.getCameraTarget().longitude, 0.0001);
    }

    /**
     * Marks stop 1203 as a favourite after launch, then toggles the favourites button three ways:
     * shown, hidden, and shown then hidden again before its markers arrive.
     */
    @Test
    public void favouriteStopsButtonShowsAndHidesTheFavourites() throws Exception {
        launch();
        inBackground(() -> {
            com.selrizo.transit.storage.AppDatabase.getInstance(app).stopDao().setFavorite("1203");
            return null;
        });
        View button = activity.findViewById(R.id.activityMain_favoriteStopsFloatingActionButton);
        button.performClick();
        // Exactly one favourite marker is expected: the stop just marked.
        waitFor("the favourite stop", () -> visibleMarkers(MapElementType.FAVORITE_STOP).size() == 1);
        button.performClick();
        waitFor("favourites hidden", () -> visibleMarkers(MapElementType.FAVORITE_STOP).isEmpty());

        // Hidden again before they load, the favourites stay hidden when they come.
        Marker favourite = map.getMarkers().stream().filter(m -> m.getTag() instanceof MapElement
                && ((MapElement) m.getTag()).getType() == MapElementType.FAVORITE_STOP).findFirst().get();
        // The two taps come with no idling between them, so the hide is asked for while the show's
        // load is still pending.
        button.performClick();
        button.performClick();
        // This old marker is taken off the map when the new load's markers arrive, so its absence
        // shows that the load has finished.
        waitFor("the favourites loaded", () -> !map.getMarkers().contains(favourite));
        // The hide asked for earlier still holds after that load.
        assertTrue(visibleMarkers(MapElementType.FAVORITE_STOP).isEmpty());
    }

    /**
     * The new-settings popup is already open right after launch, and its negative button opens
     * SettingsActivity.
     */
    @Test
    public void newSettingsPopupLeadsToSettings() {
        launch();
        Dialog popup = showingDialog(app.getString(R.string.new_settings_available_message));
        assertNotNull(popup);
        ((androidx.appcompat.app.AlertDialog) popup).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs pending main-thread work so that the activity start caused by the button is
        // recorded before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(SettingsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    /**
     * A saved start with a negative latitude and a negative longitude checks that the camera keeps
     * both signs.
     */
    @Test
    public void mapStartsAtTheSavedLocationSouthAndWestOfGreenwich() throws Exception {
        // With no buses to zoom to, the camera stays where the map started.
        server.setBusesRunning(false);
        new com.selrizo.transit.storage.AppSharedPreferences(app).setLastLocation(-33.45, -70.66, System.currentTimeMillis());
        launch();
        waitFor("the map", () -> map.getCameraTarget() != null);
        // Both coordinates must match the saved location to within 0.0001 degrees, signs included.
        assertEquals(-33.45, map.getCameraTarget().latitude, 0.0001);
        assertEquals(-70.66, map.getCameraTarget().longitude, 0.0001);
    }

    /**
     * Selects each drawer item through onNavigationItemSelected and checks what it opens, pairing
     * items and opened by index.
     */
    @Test
    public void drawerOpensEachScreen() {
        launch();
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_planner, R.id.nav_routes, R.id.nav_favorite_stop, R.id.nav_settings, R.id.nav_fares};
        // The fares item opens no screen of the app. Its intent is matched by its action,
        // ACTION_VIEW, which is why the check below falls back to getAction when the intent has no
        // component.
        String[] opened = {TripPlanActivity.class.getName(), RoutesActivity.class.getName(),
                StopListActivity.class.getName(), SettingsActivity.class.getName(), Intent.ACTION_VIEW};
        for (int i = 0; i < items.length; i++) {
            activity.onNavigationItemSelected(navigation.getMenu().findItem(items[i]));
            Intent intent = nextStartedActivity();
            assertEquals(opened[i], intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        }
    }

    /**
     * Counts the open dialogs whose text contains the detour alert, so that the test can check the
     * alerts are not shown twice.
     */
    private long alertDialogsShown() {
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && text(d.getWindow().getDecorView()).contains("Hillcrest Rd detour")).count();
    }

    /**
     * The worker enqueued when the screen starts stores and broadcasts the alerts. The drawer's
     * alerts item then reads Alerts (3), the detour dialog appears once, alert 102 is marked read,
     * and no open dialog contains the stadium alert's text.
     */
    @Test
    public void alertsFromTheWorkerAreCountedAndShownOnce() throws Exception {
        launch();
        // The periodic worker that the screen enqueues finds new alerts and broadcasts them.
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // The drawer item's title carries the count in parentheses.
        waitFor("the alert count", () -> navigation.getMenu().findItem(R.id.nav_alerts).getTitle().toString().equals("Alerts (3)"));
        waitFor("the alerts dialog", () -> alertDialogsShown() > 0);
        // Exactly one dialog is expected: a later broadcast or worker run must not open a second
        // copy.
        assertEquals(1, alertDialogsShown());
        // Showing the alert marks it read by setting its read-on time.
        assertTrue(inBackground(() -> com.selrizo.transit.storage.AppDatabase.getInstance(app).alertDao().selectById("102").getReadOn() != null));
        assertTrue(showingDialog("Stadium event service") == null);
    }

    /**
     * Once the worker's alerts have been shown, every alert is deleted. Choosing the alerts item
     * must then show the empty message.
     */
    @Test
    public void alertsItemSaysWhenThereAreNone() throws Exception {
        launch();
        com.selrizo.transit.storage.AppDatabase db = com.selrizo.transit.storage.AppDatabase.getInstance(app);
        // Waiting for the first alerts dialog puts the delete below after the worker writes that
        // led to it.
        waitFor("the worker's alerts", () -> alertDialogsShown() > 0);
        inBackground(() -> {
            db.alertDao().deleteAll();
            return null;
        });
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_alerts));
        waitFor("the alerts dialog", () -> showingDialog("You have no new alerts.") != null);
    }

    /**
     * Launch enqueues one UpdateDatabaseWorker and schedules the cache monitor alarm. Stopping the
     * screen cancels the alarm, and starting it again schedules exactly one.
     */
    @Test
    public void backgroundWorkStartsAndStopsWithTheScreen() throws Exception {
        launch();
        // Work is looked up by UpdateDatabaseWorker.TAG, and get() blocks until the query returns;
        // exactly one entry means launch enqueued the worker once.
        assertEquals(1, androidx.work.WorkManager.getInstance(app).getWorkInfosByTag(UpdateDatabaseWorker.TAG).get().size());
        android.app.AlarmManager alarms = app.getSystemService(android.app.AlarmManager.class);
        assertNotNull("the cache monitor is scheduled", shadowOf(alarms).getNextScheduledAlarm());

        controller.pause().stop();
        // Stopping the screen leaves no alarm scheduled at all.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        controller.start();
        // Starting the screen again schedules a single alarm, not a duplicate.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }
}
