/*
 * Tests the trip solution screen with a trip planned live through ApiFactory and picked because it
 * rides MSL. The first test covers: the map's start, end, stop and bus markers and its lines; the
 * seven step rows and how a reused row rebinds; a single step list across pause and resume; new
 * markers after a patterns broadcast; and the list restored after recreation. The second test
 * opens the map fragment's route filter, checks University Loop, checks and unchecks Main Street
 * Loop, and waits for MSL buses to leave the map. count and stepLists count visible markers of one
 * type and attached step fragments.
 */
package com.selrizo.transit.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.selrizo.transit.AppTestBase;
import com.selrizo.transit.R;
import com.selrizo.transit.adapter.TripDetailItemAdapter;
import com.selrizo.transit.api.centralsystem.ApiFactory;
import com.selrizo.transit.api.centralsystem.enums.TravelType;
import com.selrizo.transit.api.centralsystem.models.data.inputs.PlanTripInput;
import com.selrizo.transit.api.centralsystem.models.dtos.TripSolutionDto;
import com.selrizo.transit.api.centralsystem.models.dtos.TripSolutionStepDto;
import com.selrizo.transit.fragment.MapFragment;
import com.selrizo.transit.fragment.TripSolutionFragment;
import com.selrizo.transit.map.MapElement;
import com.selrizo.transit.map.MapElementType;
import com.selrizo.transit.model.TripSolution;
import com.selrizo.transit.service.UpdateDatabaseWorker;
import com.selrizo.transit.viewholder.TripDetailItemViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One trip solution: its map and its list of steps.
 */
@RunWith(RobolectricTestRunner.class)
public class TripSolutionActivityTest extends AppTestBase {

    /**
     * The instanceof check skips markers whose tag is not a MapElement, so they are not counted.
     */
    private static long count(GoogleMap map, MapElementType type) {
        return map.getMarkers().stream().filter(m -> m.isVisible() && m.getTag() instanceof MapElement
                && ((MapElement) m.getTag()).getType() == type).count();
    }

    /**
     * A ride on the Main Street Loop, which always has a bus out, as the planner finds it.
     */
    private TripSolution plannedRide() throws Exception {
        // Plans from fixed coordinates departing now, off the main thread through inBackground.
        PlanTripInput input = new PlanTripInput();
        input.setOrigin("37.235,-80.4185");
        input.setDestination("37.2435,-80.404");
        input.setDepartOn(System.currentTimeMillis());
        List<TripSolutionDto> solutions = inBackground(() -> new ApiFactory(app).planTrip(input));
        // Returns the first solution with a transit step on MSL, wrapped as a TripSolution; if
        // none has one, the test fails with an AssertionError.
        for (TripSolutionDto solution : solutions) {
            for (TripSolutionStepDto step : solution.getSteps()) {
                if (step.getTravelType() == TravelType.TRANSIT && "MSL".equals(step.getRouteId())) {
                    return new TripSolution(solution);
                }
            }
        }
        throw new AssertionError("no ride on MSL planned");
    }

    private static long stepLists(TripSolutionActivity activity) {
        // Counts TripSolutionFragment instances; a second one would mean a duplicate step list.
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TripSolutionFragment).count();
    }

    @Test
    public void theTripIsMappedAndListedStepByStep() throws Exception {
        waitForFirstLoad();
        Intent intent = new Intent(app, TripSolutionActivity.class).putExtra("TRIP_SOLUTION", plannedRide());
        ActivityController<TripSolutionActivity> controller = Robolectric.buildActivity(TripSolutionActivity.class, intent).setup();
        TripSolutionActivity activity = controller.get();
        GoogleMap map = ((MapView) activity.findViewById(R.id.fragmentMap_mapview)).getMap();

        // Exactly one start and one end; the boarding and alighting stops then give two markers,
        // of stop or time point type.
        waitFor("the trip on the map", () -> count(map, MapElementType.START_POINT) == 1 && count(map, MapElementType.END_POINT) == 1);
        assertEquals(2, count(map, MapElementType.STOP) + count(map, MapElementType.TIME_POINT));
        assertTrue(map.getPolylines().stream().filter(p -> p.isVisible()).count() >= 2);
        waitFor("the route's buses", () -> count(map, MapElementType.BUS) > 0);
        for (Marker bus : map.getMarkers()) {
            if (bus.isVisible() && ((MapElement) bus.getTag()).getType() == MapElementType.BUS) {
                // Each visible bus's title starts with MSL, the trip's route.
                assertTrue(bus.getTitle(), bus.getTitle().startsWith("MSL"));
            }
        }

        RecyclerView steps = activity.findViewById(R.id.fragmentTripDetails_recyclerView);
        // Start, the walk to the stop, the stop, the ride, the stop got off at, the walk, Finish.
        waitFor("the steps", () -> steps.getAdapter().getItemCount() == 7 && steps.getChildCount() > 2);
        String list = text(steps);
        assertTrue(list, list.startsWith("Start") && list.contains("Depart from Stop #"));
        // Row 6 is scrolled into view so its Finish text can be read.
        steps.scrollToPosition(6);
        waitFor("the last step", () -> text(steps).contains("Finish"));

        // A row recycled from another kind of step shows its own icons and no other row's route.
        TripDetailItemAdapter adapter = (TripDetailItemAdapter) steps.getAdapter();
        // One holder of view type 0 is bound in turn to rows of different kinds; each bind must
        // undo what the previous row set.
        TripDetailItemViewHolder row = adapter.createViewHolder(steps, 0);
        adapter.bindViewHolder(row, 3);
        adapter.bindViewHolder(row, 0);
        // After row 3 then row 0, the location icon shows and the route id is hidden.
        assertEquals(View.VISIBLE, row.iconLocation.getVisibility());
        assertEquals(View.GONE, row.textRouteId.getVisibility());
        adapter.bindViewHolder(row, 2);
        // Binding row 2 leaves no colour filter on the location icon.
        assertNull(row.iconLocation.getColorFilter());
        adapter.bindViewHolder(row, 3);
        assertEquals(View.VISIBLE, row.iconMove.getVisibility());
        adapter.bindViewHolder(row, 2);
        assertEquals(View.GONE, row.textRouteId.getVisibility());

        // Coming back to the screen shows the same single list of steps.
        controller.pause().resume();
        // Pause then resume must not add a second TripSolutionFragment.
        assertEquals(1, stepLists(activity));

        // New patterns are drawn when the worker broadcasts them, in place of the old ones.
        List<Marker> markers = map.getMarkers();
        // markers holds the marker list taken before the broadcast; a TIME_POINT marker not in it
        // shows the patterns were drawn again.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(UpdateDatabaseWorker.ACTION_PATTERNS_UPDATED));
        waitFor("the new patterns", () -> map.getMarkers().stream().anyMatch(m -> !markers.contains(m)
                && m.getTag() instanceof MapElement && ((MapElement) m.getTag()).getType() == MapElementType.TIME_POINT));

        // Recreated, as after a rotation, the list of steps comes back from its saved arguments.
        controller.recreate();
        // recreate builds a new activity, so controller.get is read again inside the wait rather
        // than kept from before.
        waitFor("the steps again", () -> controller.get().findViewById(R.id.fragmentTripDetails_recyclerView) != null
                && ((RecyclerView) controller.get().findViewById(R.id.fragmentTripDetails_recyclerView)).getChildCount() > 0);
        // The rebuilt screen must hold exactly one step list.
        assertEquals(1, stepLists(controller.get()));
        assertNotNull(text(controller.get().findViewById(R.id.fragmentTripDetails_recyclerView)));
    }

    @Test
    public void aTripRouteUncheckedInTheRouteFilterNoLongerFiltersTheBuses() throws Exception {
        waitForFirstLoad();
        Intent intent = new Intent(app, TripSolutionActivity.class).putExtra("TRIP_SOLUTION", plannedRide());
        TripSolutionActivity activity = Robolectric.buildActivity(TripSolutionActivity.class, intent).setup().get();
        GoogleMap map = ((MapView) activity.findViewById(R.id.fragmentMap_mapview)).getMap();
        // The route's buses must be shown before the filter is changed.
        waitFor("the route's buses", () -> count(map, MapElementType.BUS) > 0);

        ((MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.activityTripSolution_mapFragment)).openMapRouteFilter();
        // The filter dialog opens asynchronously; the wait ensures the latest dialog is this
        // AlertDialog and showing.
        waitFor("the route filter", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Indices of the UNV and MSL rows, found by label prefix; either stays -1 if no label
        // matches.
        int university = -1;
        int mainStreet = -1;
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            String route = String.valueOf(dialog.getListView().getAdapter().getItem(i));
            university = route.startsWith("UNV") ? i : university;
            mainStreet = route.startsWith("MSL") ? i : mainStreet;
        }
        // University Loop checked, then Main Street Loop checked and unchecked.
        shadowOf(dialog.getListView()).performItemClick(university);
        // Two clicks on MSL leave it unchecked while UNV stays checked.
        shadowOf(dialog.getListView()).performItemClick(mainStreet);
        shadowOf(dialog.getListView()).performItemClick(mainStreet);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // No visible bus titled MSL may remain, even though MSL is the trip's own route.
        waitFor("no Main Street Loop buses", () -> map.getMarkers().stream().noneMatch(m -> m.isVisible() && m.getTag() instanceof MapElement
                && ((MapElement) m.getTag()).getType() == MapElementType.BUS && m.getTitle().startsWith("MSL")));
    }
}
