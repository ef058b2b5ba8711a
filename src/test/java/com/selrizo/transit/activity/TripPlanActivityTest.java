/*
 * Drives the trip planner against the server from the base class. Before each test, open stores a
 * last location and builds the screen. lastRequestInput pulls the input object out of the last
 * trip plan request the server saw. The tests cover: places found as the user types and the trips
 * listed; swapping origin and destination with an arrive-by time and no trips found; text typed
 * over a chosen place; a leave-at time under a Spanish locale; every place listed again on a focus
 * change; and a place search that works once the server is back. Waits cover the asynchronous
 * filter and request, and dialog buttons need the main looper idled.
 */
package com.selrizo.transit.activity;

import android.content.Intent;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.AppTestBase;
import com.selrizo.transit.R;
import com.selrizo.transit.adapter.PlacesAutoCompleteAdapter;
import com.selrizo.transit.model.TripSolution;
import com.selrizo.transit.storage.AppDatabase;
import com.selrizo.transit.storage.AppSharedPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import stubs.server.TransitServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trip planner: places searched as the user types, the time and preference, and the trips
 * found.
 */
@RunWith(RobolectricTestRunner.class)
public class TripPlanActivityTest extends AppTestBase {

    /**
     * Rebuilt by open before every test, so no test sees another's screen.
     */
    private TripPlanActivity activity;
    private EditText origin;
    private EditText destination;
    private RecyclerView places;

    @Before
    public void open() throws Exception {
        waitForFirstLoad();
        // The last fix was at the town centre.
        new AppSharedPreferences(app).setLastLocation(37.2296, -80.4139, System.currentTimeMillis());
        activity = Robolectric.buildActivity(TripPlanActivity.class).setup().get();
        origin = activity.findViewById(R.id.activityTripPlan_originEditText);
        destination = activity.findViewById(R.id.activityTripPlan_destinationEditText);
        // The fragment tag gives its list, the fragment's root view, the tag's id.
        places = activity.findViewById(R.id.activityTripPlanner_placesFragment);
    }

    private JSONObject lastRequestInput() throws Exception {
        // Parses the saved request body as JSON and descends through payloads[0].data.input.
        return new JSONObject(server.lastTripPlanRequest()).getJSONArray("payloads")
                .getJSONObject(0).getJSONObject("data").getJSONObject("input");
    }

    @Test
    public void typedPlacesAreFoundAndTripsListed() throws Exception {
        assertEquals("Current Location", origin.getText().toString());
        destination.requestFocus();
        // A misspelt query still has to put Stadium (#1203) first.
        destination.setText("stadum");
        PlacesAutoCompleteAdapter adapter = (PlacesAutoCompleteAdapter) places.getAdapter();
        waitFor("the places found", () -> adapter.getItemCount() > 0 && adapter.getItem(0).getName().startsWith("Stadium (#1203)"));
        waitFor("the list", () -> places.getChildCount() > 0);
        // Tapping the first place writes its name into the destination field.
        tap(places, 0);
        assertEquals("Stadium (#1203)", destination.getText().toString());

        Spinner preference = activity.findViewById(R.id.activityTripPlan_PreferencesSpinner);
        // Preference index 2 is the one whose bus penalty is checked below.
        preference.setSelection(2);
        activity.findViewById(R.id.activityTripPlan_ExecuteButton).performClick();
        RecyclerView trips = activity.findViewById(R.id.activityTripPlanner_tripSolutionsFragment);
        waitFor("the trips", () -> trips.getAdapter().getItemCount() > 0 && trips.getChildCount() > 0);
        assertTrue(text(trips), text(trips).contains("UNV"));
        // The button reads Find Trips again once the search has ended.
        assertEquals("Find Trips", ((Button) activity.findViewById(R.id.activityTripPlan_ExecuteButton)).getText().toString());

        // "Few Transfers" weighs each boarding most; the origin is the saved location.
        JSONObject input = lastRequestInput();
        assertEquals(600, input.getLong("busPenalty"));
        // The origin is sent as latitude and longitude joined by a comma, as stored in open.
        assertEquals("37.2296,-80.4139", input.getString("origin"));

        tap(trips, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripSolutionActivity.class.getName(), intent.getComponent().getClassName());
        // The chosen trip goes to the next screen as a parcelable extra under TRIP_SOLUTION.
        assertTrue(((TripSolution) intent.getParcelableExtra("TRIP_SOLUTION")).getSteps().size() >= 1);
    }

    @Test
    public void swapTimeAndNoTrips() throws Exception {
        destination.setText("nowhere at all");
        // The switch button swaps the two fields' text.
        activity.findViewById(R.id.activityTripPlan_switchImageButton).performClick();
        assertEquals("nowhere at all", origin.getText().toString());
        assertEquals("Current Location", destination.getText().toString());

        // Arrive by a chosen time.
        activity.findViewById(R.id.activityTripPlan_TimeButton).performClick();
        // The time dialog is the latest dialog shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.radioButtonArriveBy)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Button time = activity.findViewById(R.id.activityTripPlan_TimeButton);
        // Once the dialog is accepted and the looper idled, the button text starts with the
        // arrive-by string.
        assertTrue(time.getText().toString(), time.getText().toString().startsWith(activity.getString(R.string.arrive_by)));

        activity.findViewById(R.id.activityTripPlan_ExecuteButton).performClick();
        // Comparing against the time dialog ensures the no-trips message is a new dialog, not the
        // old one still recorded as latest.
        waitFor("the no-trips message", () -> ShadowDialog.getLatestDialog() != dialog
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No trips found"));
        JSONObject input = lastRequestInput();
        // An arrive-by plan sends arriveOn and leaves departOn at 0.
        assertTrue(input.getLong("arriveOn") > 0);
        assertEquals(0, input.getLong("departOn"));
    }

    @Test
    public void textTypedOverAChosenPlaceIsWhereTheTripGoes() throws Exception {
        destination.requestFocus();
        destination.setText("stadium");
        PlacesAutoCompleteAdapter adapter = (PlacesAutoCompleteAdapter) places.getAdapter();
        waitFor("the places found", () -> adapter.getItemCount() > 0 && places.getChildCount() > 0);
        tap(places, 0);
        // Text typed after a place was chosen must win: the request's destination is these typed
        // coordinates.
        destination.setText("37.2435,-80.404");

        Button execute = activity.findViewById(R.id.activityTripPlan_ExecuteButton);
        execute.performClick();
        waitFor("the plan", () -> execute.getText().toString().equals("Find Trips"));
        assertEquals("37.2435,-80.404", lastRequestInput().getString("destination"));
    }

    @Test
    public void leaveAtTimeIsKeptWhateverTheLanguage() throws Exception {
        // The default locale is saved here and restored in finally, so later tests run under it.
        Locale locale = Locale.getDefault();
        // Spanish writes the afternoon as "p. m.".
        Locale.setDefault(new Locale("es", "ES"));
        try {
            activity.findViewById(R.id.activityTripPlan_TimeButton).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((RadioButton) dialog.findViewById(R.id.radioButtonLeaveAt)).setChecked(true);
            // January 5 of next year keeps the date in the future whatever day the test runs.
            int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
            ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(year, Calendar.JANUARY, 5);
            TimePicker time = dialog.findViewById(R.id.time_picker);
            // 13:05 is an afternoon time, the case the Spanish "p. m." affects.
            time.setHour(13);
            time.setMinute(5);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();

            Button execute = activity.findViewById(R.id.activityTripPlan_ExecuteButton);
            execute.performClick();
            waitFor("the plan", () -> execute.getText().toString().equals("Find Trips"));
            // departOn must equal the chosen time in milliseconds, built by GregorianCalendar in
            // the default time zone.
            assertEquals(new GregorianCalendar(year, Calendar.JANUARY, 5, 13, 5).getTimeInMillis(),
                    lastRequestInput().getLong("departOn"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void focusShowsEveryPlaceOnceAgain() throws Exception {
        PlacesAutoCompleteAdapter adapter = (PlacesAutoCompleteAdapter) places.getAdapter();
        // The origin keeps text while the destination's "library" search narrows the list to fewer
        // than ten places.
        origin.setText("Town Square");
        destination.requestFocus();
        destination.setText("library");
        waitFor("the search", () -> adapter.getItemCount() > 0 && adapter.getItemCount() < 10);
        // Back to the origin, which keeps its text: the list shows every place again.
        origin.requestFocus();
        // 14 stops and 8 places, each once.
        waitFor("every place", () -> adapter.getItemCount() == 22);
        // Idling and counting again shows the list stays at 22 rather than growing with repeats.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(22, adapter.getItemCount());
    }

    @Test
    public void placesAreFoundOnceTheServerAnswersAgain() throws Exception {
        AppDatabase db = AppDatabase.getInstance(app);
        // Both stored stops and places are emptied off the main thread.
        inBackground(() -> {
            db.stopDao().deleteAll();
            db.placeDao().deleteAll();
            return null;
        });
        // Nothing stored and no server: the first search has nothing to look through.
        server.stop();
        PlacesAutoCompleteAdapter adapter = new PlacesAutoCompleteAdapter();
        // getFilter is first called while the server is stopped; the later search must still reach
        // the restarted server.
        adapter.getFilter();
        // The field is replaced by a newly started server, and useProxy is called on it.
        server = TransitServer.start();
        server.useProxy();

        adapter.getFilter().filter("stadum");
        waitFor("the place found", () -> adapter.getItemCount() > 0 && adapter.getItem(0).getName().startsWith("Stadium (#1203)"));
    }
}
