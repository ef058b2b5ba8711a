/*
 * Opens the routes screen, checks the stored routes' order and the first row's colour, then
 * filters by stop through the spinner, clears the filter and opens a route. routeNames renders the
 * adapter's short names as one space-separated string, so each wait compares the whole list at
 * once. Order matters: the spinner fills asynchronously and must be waited for, and the filter is
 * cleared before row 1 is tapped so that row is MSL.
 */
package com.selrizo.transit.activity;

import android.content.Intent;
import android.graphics.Color;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.AppTestBase;
import com.selrizo.transit.Constants;
import com.selrizo.transit.R;
import com.selrizo.transit.adapter.RoutesItemAdapter;
import com.selrizo.transit.model.Stop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The routes screen: every route, or the routes serving a chosen stop.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutesActivityTest extends AppTestBase {

    /**
     * Reads the adapter, not the views, so rows off screen count too; an empty adapter gives an
     * empty string after trim.
     */
    private static String routeNames(RecyclerView list) {
        RoutesItemAdapter adapter = (RoutesItemAdapter) list.getAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.append(adapter.getItem(i).getShortName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void routesAreListedByNameAndFilteredByStop() throws Exception {
        waitForFirstLoad();
        RoutesActivity activity = Robolectric.buildActivity(RoutesActivity.class).setup().get();
        // The fragment tag gives its list, the fragment's root view, the tag's id.
        RecyclerView list = activity.findViewById(R.id.activityRoutes_routesFragment);
        waitFor("the routes", () -> list.getAdapter().getItemCount() == 3);
        // Sorted by long name: Hillcrest - Southgate, Main Street Loop, University Loop.
        assertEquals("HIL MSL UNV", routeNames(list));
        TextView firstName = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.viewRoutesItem_shortNameTextView);
        // The first row's short name text colour must equal this parsed colour int.
        assertEquals(Color.parseColor("#2E6B30"), firstName.getCurrentTextColor());

        Spinner stops = activity.findViewById(R.id.activityRoutes_filterSpinner);
        // Waiting for fifteen entries ensures the spinner is filled before its rows are searched.
        waitFor("the stops", () -> stops.getAdapter().getCount() == 15);
        // Holds the last index whose stop id is 1203; if no row matched it would stay -1.
        int stadium = -1;
        for (int i = 0; i < stops.getAdapter().getCount(); i++) {
            if ("1203".equals(((Stop) stops.getAdapter().getItem(i)).getId())) {
                stadium = i;
            }
        }
        stops.setSelection(stadium);
        waitFor("the routes serving the stadium", () -> routeNames(list).equals("UNV"));

        // The first row lists every route again.
        stops.setSelection(0);
        waitFor("every route again", () -> routeNames(list).equals("HIL MSL UNV"));

        // Row 1 in the full sorted list is MSL, so the started intent carries that route id.
        tap(list, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("MSL", intent.getStringExtra(Constants.EXTRA_ROUTE_ID));
    }
}
