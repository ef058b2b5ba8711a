/*
 * Opens the stop screen for stop 1101. It checks one row per route in route-name order, each
 * listing three departures, then more once the show-all toggle is pressed. It then records which
 * rows the adapter reports changed when every departure is asked for again. Finally it taps the
 * favourite star and reads the stored flag back from the database off the main thread. times reads
 * a laid-out row's first time column, so the list must have its three children before it is used.
 */
package com.selrizo.transit.activity;

import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.AppTestBase;
import com.selrizo.transit.Constants;
import com.selrizo.transit.R;
import com.selrizo.transit.adapter.StopScheduleItemAdapter;
import com.selrizo.transit.storage.AppDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A stop's next departures, a row a route, and its favourite star.
 */
@RunWith(RobolectricTestRunner.class)
public class StopActivityTest extends AppTestBase {

    /**
     * findViewByPosition returns null for a row not laid out, which is why the wait requires three
     * children first.
     */
    private static String times(RecyclerView list, int row) {
        return ((TextView) list.getLayoutManager().findViewByPosition(row)
                .findViewById(R.id.viewStopScheduleItem_stopTime1TextView)).getText().toString().trim();
    }

    @Test
    public void departuresAreGroupedByRouteAndTheStarFlipsTheFavourite() throws Exception {
        waitForFirstLoad();
        Intent intent = new Intent(app, StopActivity.class).putExtra(Constants.EXTRA_STOP_ID, "1101");
        StopActivity activity = Robolectric.buildActivity(StopActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.activityStop_scheduleRecyclerView);
        waitFor("the departures", () -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        assertEquals("Town Square Transit Center (#1101)", activity.getSupportActionBar().getTitle().toString());

        // One row a route, by route name, with its next three departures.
        String rows = text(list);
        // The names' positions in the joined text give the row order.
        assertTrue(rows, rows.indexOf("HIL") < rows.indexOf("MSL") && rows.indexOf("MSL") < rows.indexOf("UNV"));
        // Splitting on a space before AM or PM turns "8:05 AM 8:35 AM 9:05 AM" into three pieces,
        // since split drops the trailing empty string.
        assertEquals(3, times(list, 1).split(" [AP]M").length);

        ToggleButton allTimes = activity.findViewById(R.id.activityStop_showAllTimesToggleButton);
        allTimes.performClick();
        // Five pieces means five times are now shown in that row.
        waitFor("every departure", () -> times(list, 1).split(" [AP]M").length == 5);

        // Asked again for every departure, the list refreshes its own rows only.
        List<Integer> refreshed = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Records the last position of each changed range, so the largest entry is the
                // highest row touched.
                refreshed.add(positionStart + itemCount - 1);
            }
        });
        ((StopScheduleItemAdapter) list.getAdapter()).showNDepartures(100, true);
        assertFalse(refreshed.isEmpty());
        // Every changed range must end below 3, the number of rows.
        assertTrue(refreshed.toString(), Collections.max(refreshed) < 3);

        // The star shows whether the stop is a favourite, and flips it.
        ActionMenuItemView star = activity.findViewById(R.id.stopActionMenu_favoriteItem);
        assertNotNull(star.getItemData().getIcon());
        star.performClick();
        AppDatabase db = AppDatabase.getInstance(app);
        // inBackground can throw a checked exception, which the lambda rethrows as an
        // AssertionError so the test fails with its cause.
        waitFor("the favourite", () -> {
            try {
                return inBackground(() -> db.stopDao().selectById("1101").getFavorite());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
