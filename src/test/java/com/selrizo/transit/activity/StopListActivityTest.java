/*
 * Tests the stop list screen end to end and its adapter on its own. The screen test loads fourteen
 * stored stops, searches by name, stars a row and reads the flag back from the database, toggles
 * the favourites filter, and opens a stop; each step waits for the asynchronous filter before
 * asserting. The two adapter tests build stops with stops, where id, code and name are all the
 * given string. They check that reset brings back every stop exactly once and that update leaves
 * the filter searching the new list.
 */
package com.selrizo.transit.activity;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.AppTestBase;
import com.selrizo.transit.Constants;
import com.selrizo.transit.R;
import com.selrizo.transit.adapter.StopsItemAdapter;
import com.selrizo.transit.model.Stop;
import com.selrizo.transit.storage.AppDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The list of stops: searched, starred, filtered to the favourites, and opened.
 */
@RunWith(RobolectricTestRunner.class)
public class StopListActivityTest extends AppTestBase {

    /**
     * Joins the adapter's current stop codes with spaces so a wait can compare the filtered result
     * as one string; empty gives an empty string.
     */
    private static String codes(RecyclerView list) {
        StopsItemAdapter adapter = (StopsItemAdapter) list.getAdapter();
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            codes.append(adapter.getItem(i).getCode()).append(' ');
        }
        return codes.toString().trim();
    }

    @Test
    public void stopsAreSearchedStarredAndOpened() throws Exception {
        waitForFirstLoad();
        StopListActivity activity = Robolectric.buildActivity(StopListActivity.class).setup().get();
        // The fragment tag gives its list, the fragment's root view, the tag's id.
        RecyclerView list = activity.findViewById(R.id.activityStops_stopsFragment);
        waitFor("the stops", () -> list.getAdapter().getItemCount() == 14 && list.getChildCount() > 0);
        // Stop 1101 comes first of the fourteen.
        assertEquals("1101", ((StopsItemAdapter) list.getAdapter()).getItem(0).getCode());

        EditText search = activity.findViewById(R.id.activityStopList_searchField);
        search.setText("library");
        // Searching "library" in lower case leaves only stop 1103.
        waitFor("the search", () -> codes(list).equals("1103"));
        search.setText("");
        waitFor("every stop", () -> list.getAdapter().getItemCount() == 14);

        // The star on Public Library's row makes it a favourite.
        list.getLayoutManager().findViewByPosition(2).findViewById(R.id.viewStopsItem_favoriteIcon).performClick();
        // Row 2 was Public Library; its flag is read back from the database through inBackground.
        AppDatabase db = AppDatabase.getInstance(app);
        waitFor("the stored favourite", () -> {
            try {
                return inBackground(() -> db.stopDao().selectById("1103").getFavorite());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // The star button shows the favourites only, then every stop again.
        activity.findViewById(R.id.activityStopList_favoritesButton).performClick();
        // With the favourites filter on, only the stop just starred remains.
        waitFor("the favourites", () -> codes(list).equals("1103"));
        activity.findViewById(R.id.activityStopList_favoritesButton).performClick();
        waitFor("every stop again", () -> list.getAdapter().getItemCount() == 14);

        // Row 1 of the full list is stop 1102, and tapping its name opens the stop screen.
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.viewStopsItem_nameTextView).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StopActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1102", intent.getStringExtra(Constants.EXTRA_STOP_ID));
    }

    /**
     * Each stop takes the given string as its id, code and name, which is all the name search
     * needs.
     */
    private static List<Stop> stops(String... names) {
        List<Stop> stops = new ArrayList<>();
        for (String name : names) {
            Stop stop = new Stop();
            stop.setId(name);
            stop.setCode(name);
            stop.setName(name);
            stops.add(stop);
        }
        return stops;
    }

    @Test
    public void resetShowsEveryStopOnceAfterASearch() throws Exception {
        // A search for "stadium" narrows three stops to one.
        StopsItemAdapter adapter = new StopsItemAdapter(stops("Elm St", "Oak St", "Stadium"));
        adapter.getFilter().filter("stadium");
        waitFor("the search", () -> adapter.getItemCount() == 1);

        // reset must restore all three; idling the looper and counting again catches a late filter
        // result that would change the list.
        adapter.reset();
        waitFor("every stop", () -> adapter.getItemCount() == 3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void aSearchAfterAnUpdateLooksThroughTheNewStops() throws Exception {
        StopsItemAdapter adapter = new StopsItemAdapter(stops("Elm St", "Oak St"));
        adapter.getFilter().filter("oak");
        waitFor("the search", () -> adapter.getItemCount() == 1);

        // The list is loaded again, as when the screen comes back.
        adapter.update(stops("Public Library", "Stadium"));
        adapter.getFilter().filter("stadium");
        // Checking the name as well as the count tells the new Stadium from a leftover old stop.
        waitFor("the new stop", () -> adapter.getItemCount() == 1 && adapter.getItem(0).getName().equals("Stadium"));
    }
}
