/*
 * Drives the route screen under Robolectric for route MSL, covering: the trip pages with their
 * stop list, map markers and polyline; the two-way selection between stop rows and stop markers;
 * paging by tabs; the bus update thread across pause, resume and destroy; and an adapter update
 * with new schedules. markers filters the map's visible markers by their MapElement type, card
 * fetches a laid-out row's card, and busUpdatesRunning scans every live thread's stack for a
 * MapUpdateThread run frame. The steps run in order on one controller, so later steps rely on the
 * pages, list and map that earlier waits brought up.
 */
package com.selrizo.transit.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;
import com.selrizo.transit.AppTestBase;
import com.selrizo.transit.Constants;
import com.selrizo.transit.R;
import com.selrizo.transit.adapter.RouteScheduleFragmentStateAdapter;
import com.selrizo.transit.fragment.RouteScheduleFragment;
import com.selrizo.transit.map.MapElement;
import com.selrizo.transit.map.MapElementType;
import com.selrizo.transit.model.RouteSchedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A route's schedule: a page for each upcoming trip, with its stops, its map and its buses.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteActivityTest extends AppTestBase {

    /**
     * Colour expected for the route's polyline and for a selected stop row, compared as the packed
     * ARGB int Color.parseColor returns.
     */
    private static final int ROUTE_COLOUR = Color.parseColor("#1F4E9C");

    /**
     * Keeps the visible markers whose MapElement tag has the given type, in the order the map
     * returns them; the test indexes the result as if it followed the rows' order. A marker with a
     * tag of another class would fail the cast, so every marker on this map must carry a
     * MapElement.
     */
    private static List<Marker> markers(GoogleMap map, MapElementType type) {
        List<Marker> markers = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            if (marker.isVisible() && ((MapElement) marker.getTag()).getType() == type) {
                markers.add(marker);
            }
        }
        return markers;
    }

    /**
     * findViewByPosition returns null for a row that is not laid out, so the position must be on
     * screen when this is called.
     */
    private static CardView card(RecyclerView stops, int position) {
        return stops.getLayoutManager().findViewByPosition(position).findViewById(R.id.viewRouteTripStopItem_cardView);
    }

    /**
     * Walks every live thread's stack and reports true if any frame is the run method of a class
     * whose name ends in MapUpdateThread. It sees only threads alive at the moment of the call, so
     * a thread just told to stop can still show until it leaves run; the sleeps before the false
     * checks allow for that.
     */
    private static boolean busUpdatesRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().endsWith("MapUpdateThread") && frame.getMethodName().equals("run")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void tripsArePagedWithTheirStopsMapAndBuses() throws Exception {
        // Called before the screen is built, as in every test here that reads the stored route
        // data.
        waitForFirstLoad();
        Intent intent = new Intent(app, RouteActivity.class).putExtra(Constants.EXTRA_ROUTE_ID, "MSL");
        // setup takes the activity through create, start and resume; the controller is kept so the
        // test can pause, resume and destroy it later.
        ActivityController<RouteActivity> controller = Robolectric.buildActivity(RouteActivity.class, intent).setup();
        RouteActivity activity = controller.get();
        ViewPager2 pager = activity.findViewById(R.id.activityRoute_viewPager);
        // ViewPager2's fragment adapter tags each page fragment "f" plus its item id, so with
        // default ids f0 is the first page, present only once attached.
        waitFor("the trips", () -> pager.getAdapter().getItemCount() > 1
                && activity.getSupportFragmentManager().findFragmentByTag("f0") != null);
        assertEquals("Main Street Loop (MSL)", activity.getSupportActionBar().getTitle().toString());
        // Each of the seven trips asked for has its page, the last one too.
        assertEquals(7, pager.getAdapter().getItemCount());
        // The first page draws its own trip's line, not the last trip's.
        RouteSchedule first = (RouteSchedule) ((RouteScheduleFragmentStateAdapter) pager.getAdapter()).createFragment(0)
                .getArguments().getSerializable(RouteScheduleFragment.class.getCanonicalName() + ".ARG_ROUTE_SCHEDULE");
        // createFragment builds a fresh fragment for page 0, and its serialized RouteSchedule
        // argument is read back; assertSame checks by reference that the trip's polyline is the
        // route's own object.
        assertSame(first.getTrip().getPolyline(), first.getRoute().getPolyline());

        // The page's view exists only once f0 is attached, which the wait above guarantees.
        View page = activity.getSupportFragmentManager().findFragmentByTag("f0").getView();
        RecyclerView stops = page.findViewById(R.id.fragmentRouteSchedule_recyclerView);
        // The loop's six stops, then the next trip's first stop.
        waitFor("the stops", () -> stops.getAdapter().getItemCount() == 7 && stops.getChildCount() > 0);
        // The stop is written with its code in parentheses after its name.
        assertTrue(text(stops).contains("Main St at College Ave (#1102)"));

        GoogleMap map = ((MapView) page.findViewById(R.id.fragmentRouteSchedule_mapView)).getMap();
        // Buses come from the update thread, so the test waits for at least one; the seven stop
        // markers then match the seven rows.
        waitFor("the route's buses", () -> !markers(map, MapElementType.BUS).isEmpty());
        assertEquals(7, markers(map, MapElementType.STOP).size());
        // Only the first polyline is checked, against the route colour.
        assertEquals(ROUTE_COLOUR, map.getPolylines().get(0).getColor());

        // A tap on a row shows its stop on the map.
        tap(stops, 1);
        // Row 1 corresponds to the second stop marker, whose info window the tap opens.
        Marker second = markers(map, MapElementType.STOP).get(1);
        assertTrue(second.isInfoWindowShown());

        // A tap on a marker selects its row in the route's colour; the row selected before goes
        // back to white.
        map.clickMarker(markers(map, MapElementType.STOP).get(2));
        // Each marker click posts its work to the main looper; idling after each one lets the
        // first selection land before the second replaces it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        map.clickMarker(markers(map, MapElementType.STOP).get(3));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Row 2, selected by the first click, is white again, while row 3 carries the route
        // colour.
        assertEquals(Color.WHITE, card(stops, 2).getCardBackgroundColor().getDefaultColor());
        assertEquals(ROUTE_COLOUR, card(stops, 3).getCardBackgroundColor().getDefaultColor());

        // The info window tap starts the stop screen with stop 1104's id; getNextStartedActivity
        // returns the intent Robolectric recorded.
        map.clickInfoWindow(markers(map, MapElementType.STOP).get(3));
        Intent stop = shadowOf(activity).getNextStartedActivity();
        assertEquals(StopActivity.class.getName(), stop.getComponent().getClassName());
        assertEquals("1104", stop.getStringExtra(Constants.EXTRA_STOP_ID));

        // next and prev move between the trips' pages.
        TabLayout tabs = activity.findViewById(R.id.activityRoute_tabLayout);
        // Selecting a tab and idling the main looper moves the pager to that tab's index.
        tabs.getTabAt(1).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        tabs.getTabAt(0).select();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());

        // Hidden behind another screen, the page stops polling for buses, and polls again on return.
        controller.pause().stop();
        // Gives the update thread time to leave run before the stack scan.
        Thread.sleep(200);
        assertFalse(busUpdatesRunning());
        controller.start().resume();
        // Resuming must start an update thread again, visible to the stack scan within the wait.
        waitFor("the bus updates again", RouteActivityTest::busUpdatesRunning);

        // New schedules give the pages their new trips.
        RouteSchedule nextTrip = (RouteSchedule) activity.getSupportFragmentManager().findFragmentByTag("f1")
                .getArguments().getSerializable(RouteScheduleFragment.class.getCanonicalName() + ".ARG_ROUTE_SCHEDULE");
        ((RouteScheduleFragmentStateAdapter) pager.getAdapter()).update(Collections.singletonList(nextTrip));
        // Only f1's schedule is passed to update, so the pager drops to one page and the page text
        // counts one trip of one.
        waitFor("the new page", () -> text(pager).contains("Viewing trip (1) of the next (1) scheduled trips."));

        // Closing the screen ends its bus updates.
        controller.pause().stop().destroy();
        Thread.sleep(200);
        // After destroy no update thread may remain, even though the resume above started one.
        assertFalse(busUpdatesRunning());
    }
}
