/*
 * Lets a user plan a transit trip: origin and destination text fields drive an autocomplete place
 * list, a dialog sets a departure or arrival time, a spinner picks a route preference, and the
 * Find Trips button sends all of it to the backend and lists the returned solutions. Editing
 * either field, by typing or by setText, shows the place list and hides old results, while a
 * finished request shows the results instead. A chosen Place is kept only while its name still
 * matches the field's text. mExecutingTripPlan blocks repeat requests until updateTripSolutions
 * clears it. Location updates start in onResume and stop in onPause, onStop and onDestroy.
 */
package com.selrizo.transit.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NavUtils;
import androidx.fragment.app.FragmentManager;

import com.selrizo.transit.R;
import com.selrizo.transit.adapter.PlacesAutoCompleteAdapter;
import com.selrizo.transit.adapter.TripPlanItemAdapter;
import com.selrizo.transit.api.centralsystem.ApiFactory;
import com.selrizo.transit.api.centralsystem.models.data.inputs.PlanTripInput;
import com.selrizo.transit.api.centralsystem.models.dtos.TripSolutionDto;
import com.selrizo.transit.fragment.PlacesFragment;
import com.selrizo.transit.fragment.TripSolutionsFragment;
import com.selrizo.transit.helper.ActivityHelper;
import com.selrizo.transit.helper.LocationHelper;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.helper.UseLocation;
import com.selrizo.transit.model.Place;
import com.selrizo.transit.model.TripSolution;
import com.selrizo.transit.service.UserLocationManager;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Acts as the focus listener for both text fields, the receiver of place and trip solution clicks
 * from its two fragments, and the UseLocation receiver whose useLocation stores the latest fix.
 */
public class TripPlanActivity extends BaseActivity
        implements View.OnFocusChangeListener,
        PlacesFragment.OnPlacesFragmentInteractionListener,
        TripSolutionsFragment.OnFragmentInteractionListener,
        UseLocation {

    private EditText mOriginEditText;
    private EditText mDestinationEditText;
    private ImageView mOriginImageView;
    private Button mTimeButton;
    private Button mExecuteButton;
    private Spinner mPreferencesSpinner;
    private PlacesFragment mPlacesFragment;
    private TripSolutionsFragment mTripSolutionsFragment;
    private LinearLayout mPlacesLayout;
    private LinearLayout mTripSolutionsLayout;
    private ImageButton mSwitchImageButton;

    private PlacesAutoCompleteAdapter mPlacesAutoCompleteAdapter;
    private TripPlanItemAdapter mTripPlanItemAdapter;
    private List<TripSolution> mTripSolutions;

    /**
     * Null while the origin field shows "Current Location" or typed text; onPlacesItemClick sets
     * it and the switch button swaps it with mDestinationPlace.
     */
    private Place mOriginPlace;
    private Place mDestinationPlace;
    /**
     * Epoch milliseconds set by the time dialog; executeTripPlan reads each one only when
     * tripScheduleType matches, so a stale value is harmless.
     */
    private long mArriveByMillis;
    private long mDepartMillis;

    /**
     * Set on the Find Trips click and cleared only at the end of updateTripSolutions, so one
     * request runs at a time.
     */
    private boolean mExecutingTripPlan;
    /**
     * Null until the dialog's Done button is first pressed; executeTripPlan treats null like
     * LEAVENOW.
     */
    private ScheduleType tripScheduleType;
    private UserLocationManager userLocationManager;
    private Location location;

    /**
     * The three choices of the time dialog's radio group.
     */
    private enum ScheduleType {
        LEAVENOW, LEAVEAT, ARRIVEBY
    }

    private static final String TAG = TripPlanActivity.class.getCanonicalName();
    /**
     * Key under which onSaveInstanceState stores a true flag.
     */
    private static final String ACTIVITY_STATE_CHANGED = "ACTIVITY_STATE_CHANGED";

    /**
     * Builds the explicit intent that other screens use to open this activity.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, TripPlanActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_plan);
        setActionBarColor(R.color.tripPlannerBackgroundColor);

        UserLocationManager.updateLastKnownLocation(this, this);


        // Set icon colors
        setImageViewColor(R.id.activityTripPlan_originImageView, Color.WHITE);
        setImageViewColor(R.id.activityTripPlan_destinationImageView, Color.WHITE);
        setImageViewColor(R.id.activityTripPlan_PreferencesImageView, Color.WHITE);
        setImageViewColor(R.id.activityTripPlan_TimeImageView, Color.WHITE);

        mOriginImageView = findViewById(R.id.activityTripPlan_originImageView);
        mOriginEditText = findViewById(R.id.activityTripPlan_originEditText);
        mDestinationEditText = findViewById(R.id.activityTripPlan_destinationEditText);
        mTimeButton = findViewById(R.id.activityTripPlan_TimeButton);
        mExecuteButton = findViewById(R.id.activityTripPlan_ExecuteButton);
        // The spinner's selected label is later matched by exact text in executeTripPlan, so the
        // labels in this array decide the route penalties.
        mPreferencesSpinner = dropDown(R.id.activityTripPlan_PreferencesSpinner, R.array.trip_pref_array);

        FragmentManager fragmentManager = getSupportFragmentManager();
        mPlacesFragment = (PlacesFragment) fragmentManager.findFragmentById(R.id.activityTripPlanner_placesFragment);
        mTripSolutionsFragment = (TripSolutionsFragment) fragmentManager.findFragmentById(R.id.activityTripPlanner_tripSolutionsFragment);
        mPlacesLayout = findViewById(R.id.activityTripPlan_placesLayout);
        mTripSolutionsLayout = findViewById(R.id.activityTripPlan_tripSolutionsLayout);
        mSwitchImageButton = findViewById(R.id.activityTripPlan_switchImageButton);

        mPlacesAutoCompleteAdapter = new PlacesAutoCompleteAdapter();
        // Both fragments must exist in the layout; a missing one would make findFragmentById
        // return null and these calls throw.
        mPlacesFragment.setAdapter(mPlacesAutoCompleteAdapter);
        mTripPlanItemAdapter = new TripPlanItemAdapter();
        mTripSolutionsFragment.setAdapter(mTripPlanItemAdapter);

        // Focus is requested before the focus listeners are attached, so this first focus does not
        // clear or recolor the destination field.
        mDestinationEditText.requestFocus();
        mOriginEditText.setOnFocusChangeListener(this);
        mDestinationEditText.setOnFocusChangeListener(this);

        mOriginImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires the origin TextWatcher, which shows the place list and filters by
                // this text; clearing the place makes executeTripPlan resolve the text itself.
                mOriginEditText.setText("Current Location");
                mOriginPlace = null;
            }
        });

        mSwitchImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwitchOriginDestination();
            }
        });

        // beforeTextChanged runs on every change, including setText from the switch button or a
        // place click, so any edit hides results that no longer match the inputs.
        mOriginEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence chars, int start, int count, int after) {
                togglePlaces(true);
                toggleTripSolutions(false);
            }

            @Override
            public void onTextChanged(CharSequence chars, int start, int before, int count) {
                // The full current text, not just the changed part, is passed to the filter.
                mPlacesAutoCompleteAdapter.getFilter().filter(chars.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mDestinationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence chars, int start, int count, int after) {
                togglePlaces(true);
                toggleTripSolutions(false);
            }

            @Override
            public void onTextChanged(CharSequence chars, int start, int before, int count) {
                mPlacesAutoCompleteAdapter.getFilter().filter(chars.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mExecuteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Ignores clicks while a request is pending; the label and flag are restored in
                // updateTripSolutions.
                if (!mExecutingTripPlan) {
                    mExecuteButton.setText("Calculating...");
                    mExecutingTripPlan = true;
                    executeTripPlan(view);
                }
            }
        });

        // Set after the watchers are attached, so it also shows the place list and runs the filter
        // once; mOriginPlace stays null, so the origin starts as the raw text.
        mOriginEditText.setText("Current Location");

        // Created last in onCreate, but before onResume, which is the first method to use it.
        userLocationManager = new UserLocationManager(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs before onResume, which may switch back to the results if any exist.
        togglePlaces(true);
        toggleTripSolutions(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restores the results panel when coming back, for example from TripSolutionActivity,
        // because onStart just showed the place list.
        if (mTripPlanItemAdapter.getItemCount() > 0) {
            togglePlaces(false);
            toggleTripSolutions(true);
        }

        // Updates are restarted here and removed in onPause, so they only run while the activity
        // is in the foreground.
        userLocationManager.restartLocationUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        userLocationManager.removeLocationUpdates();

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The flag is put before calling super so it is saved along with the rest of the state.
        savedInstanceState.putBoolean(ACTIVITY_STATE_CHANGED, true);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Goes to the parent activity declared in the manifest instead of the previous screen
            // in the back stack.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only the two place fields are handled, even though the listener is shared.
        if (view == mOriginEditText || view == mDestinationEditText) {
            EditText editText = (EditText) view;
            // Leaving a field empty puts the "Current Location" text back, which fires its
            // TextWatcher; white text is the resting style.
            if (hasFocus == false) {
                if (editText.getText().toString().equals("")) {
                    editText.setText("Current Location");
                }
                editText.setTextColor(Color.parseColor("#FFFFFF"));

            } else {
                // Entering a field that shows "Current Location" empties it so the user can type
                // at once; black text marks the field being edited.
                if (editText.getText().toString().equals("Current Location")) {
                    editText.setText("");
                }
                editText.setTextColor(Color.parseColor("#000000"));

                // Clears the suggestions left from the other field before showing the place list
                // again.
                if (NullHelper.isNotEmpty(mPlacesAutoCompleteAdapter)) {
                    mPlacesAutoCompleteAdapter.reset();
                }
                toggleTripSolutions(false);
                togglePlaces(true);
            }
        }
    }

    @Override
    public void onPlacesItemClick(Place place) {
        // The clicked place goes to the origin only if the origin field has focus; in any other
        // case it goes to the destination. Setting the field to the place's name keeps the name
        // check in executeTripPlan true.
        if (mOriginEditText.hasFocus()) {
            mOriginPlace = place;
            mOriginEditText.setText(place.getName());
            ActivityHelper.hideKeyboard(mOriginEditText);
        } else {
            mDestinationPlace = place;
            mDestinationEditText.setText(place.getName());
            ActivityHelper.hideKeyboard(mDestinationEditText);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        userLocationManager.removeLocationUpdates();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        userLocationManager.removeLocationUpdates();

    }

    @Override
    public void onTripSolutionClick(int position) {
        // Positions come from the adapter, which was given this same list in updateTripSolutions,
        // so they index the same items.
        TripSolution item = mTripSolutions.get(position);
        if (NullHelper.isNotEmpty(item)) {
            Intent tripSolutionActivityIntent = TripSolutionActivity.newIntent(this);
            // The detail screen reads the solution from the "TRIP_SOLUTION" extra.
            tripSolutionActivityIntent.putExtra("TRIP_SOLUTION", item);
            startActivity(tripSolutionActivityIntent);
        }
    }

    private void onSwitchOriginDestination() {
        // Text and Place are swapped together so each stored place stays with the field that shows
        // its name; each setText fires that field's watcher.
        Editable temp = mOriginEditText.getText();
        mOriginEditText.setText(mDestinationEditText.getText());
        mDestinationEditText.setText(temp);

        Place tempPlace = mOriginPlace;
        mOriginPlace = mDestinationPlace;
        mDestinationPlace = tempPlace;
    }

    @Override
    public void useLocation(Location location) {
        // Keeps only the latest fix, replacing any earlier one.
        this.location = location;

    }

    /**
     * A null Place, or one whose name the field no longer shows, means the field was typed in or
     * set to "Current Location", so the raw text is resolved instead. If no time was ever chosen
     * (tripScheduleType is null) or Leave Now was chosen, the departure is the moment the plan
     * executes, not the moment the dialog closed.
     */
    private void executeTripPlan(View view) {
        ActivityHelper.hideKeyboard(this);

        PlanTripInput planTripInput = new PlanTripInput();

        // For example, picking "Central Station" and then editing it to "Central Stn" makes the
        // names differ, so the typed text goes through locationFromInput.
        String origin = NullHelper.isNotEmpty(mOriginPlace) && mOriginEditText.getText().toString().equals(mOriginPlace.getName()) ?
                LocationHelper.fromPlace(mOriginPlace) : LocationHelper.locationFromInput(mOriginEditText.getText().toString());

        String dest = NullHelper.isNotEmpty(mDestinationPlace) && mDestinationEditText.getText().toString().equals(mDestinationPlace.getName()) ?
                LocationHelper.fromPlace(mDestinationPlace) : LocationHelper.locationFromInput(mDestinationEditText.getText().toString());

        planTripInput.setOrigin(origin);
        planTripInput.setDestination(dest);

        if (tripScheduleType == ScheduleType.LEAVEAT) {
            planTripInput.setDepartOn(mDepartMillis);
        } else if (tripScheduleType == ScheduleType.ARRIVEBY) {
            planTripInput.setArriveOn(mArriveByMillis);
        } else {
            planTripInput.setDepartOn(new Date().getTime());
        }


        // For example, a selected label of "Few Transfers" raises the bus penalty to 600 from the
        // 300 of "Less Walking" and leaves walk and ride unchanged; "Quickest Route" lowers the
        // bus penalty to 125 and the walk penalty to 1.5.
        String preference = mPreferencesSpinner.getSelectedItem().toString();

        switch (preference) {
            case "Quickest Route":

                planTripInput.setBusPenalty(125L);
                planTripInput.setWalkPenalty(1.5);
                planTripInput.setRidePenalty(1.1);

                break;
            case "Less Walking":

                planTripInput.setBusPenalty(300L);
                planTripInput.setWalkPenalty(2.0);
                planTripInput.setRidePenalty(1.1);

                break;
            case "Few Transfers":

                planTripInput.setBusPenalty(600L);
                planTripInput.setWalkPenalty(2.0);
                planTripInput.setRidePenalty(1.1);

                break;
            // Any label matching none of the cases gets the same values as "Less Walking".
            default:
                planTripInput.setBusPenalty(300L);
                planTripInput.setWalkPenalty(2.0);
                planTripInput.setRidePenalty(1.1);
                break;
        }

        (new GetTripSolutionsAsyncTask(planTripInput)).execute();
    }

    /**
     * Uses the same item layout for the closed spinner and its drop-down rows.
     */
    private Spinner dropDown(int spinnerId, int arrayId) {
        Spinner dropdown = findViewById(spinnerId);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, arrayId, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        dropdown.setAdapter(adapter);

        return dropdown;
    }

    private String datePickerString(DatePicker datePicker) {
        // getMonth is zero-based, matching the array index, so 0 gives the first month name of the
        // default locale; the output reads "<month name> <day>, <year>" for parseInputDate.
        String monthName = new DateFormatSymbols().getMonths()[datePicker.getMonth()];
        return String.format("%s %s, %s", monthName, datePicker.getDayOfMonth(), datePicker.getYear());
    }

    /**
     * Converts the picker's 24-hour value into a 12-hour clock. Hour 0 gives "12:05 AM", 12 gives
     * "12:05 PM" and 13 gives "1:05 PM". Minutes are padded to two digits. The AM/PM markers are
     * the default locale's, as parseInputDate reads them.
     */
    private String timePickerString(TimePicker timePicker) {
        int hour = timePicker.getHour();
        int minute = timePicker.getMinute();
        // Hours 12 to 23 take the second marker; hours 0 to 11 take the first.
        String amPm = new DateFormatSymbols().getAmPmStrings()[hour >= 12 ? 1 : 0];

        // Convert the 24-hour value to a 12-hour clock value
        if (hour > 12) {
            hour -= 12;
        } else if (hour <= 0) {
            hour += 12;
        }

        return String.format(Locale.getDefault(), "%d:%02d %s", hour, minute, amPm);
    }

    /**
     * Builds the dialog fresh each time and always starts on Leave Now, so an earlier choice is
     * not shown as checked.
     */
    public void showPlanTimeDialog(View view) {
        View dialogView = View.inflate(view.getContext(), R.layout.view_plan_time, null);

        final RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroupPlanTime);

        final DatePicker datePicker = dialogView.findViewById(R.id.date_picker);
        final TimePicker timePicker = dialogView.findViewById(R.id.time_picker);
        final LinearLayout layoutDateTimeSelection = dialogView.findViewById(R.id.dateTimeSelection);

        // One second before now, so days before today can't be picked but today still can.
        datePicker.setMinDate((System.currentTimeMillis() - 1000));

        // Attached before Leave Now is checked below, so that check already hides the date and
        // time pickers.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.radioButtonLeaveNow){
                    layoutDateTimeSelection.setVisibility(View.GONE);
                }else{
                    layoutDateTimeSelection.setVisibility(View.VISIBLE);
                }
            }
        });

        ((RadioButton) dialogView.findViewById(R.id.radioButtonLeaveNow)).setChecked(true);

        // Both this return and the check before show stop a dialog from being built or shown for
        // an activity that is finishing.
        if (isFinishing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(TripPlanActivity.this);
        builder.setTitle(R.string.set_departure_or_arrival_time);
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The leading space separates the text from the label it is appended to;
                // parseInputDate trims it off before parsing.
                String dateTimeString = String.format(" %s, %s", datePickerString(datePicker), timePickerString(timePicker));

                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.radioButtonLeaveAt:
                        mTimeButton.setText(String.format("%s%s", getString(R.string.leave_at), dateTimeString));
                        tripScheduleType = ScheduleType.LEAVEAT;
                        // The pickers' values are read only when Done is pressed, so the stored
                        // time is the one on screen then.
                        mDepartMillis = parseInputDate(dateTimeString);
                        break;
                    case R.id.radioButtonLeaveNow:
                        // mDepartMillis keeps its old value, which executeTripPlan ignores for
                        // Leave Now.
                        mTimeButton.setText(getString(R.string.leave_now));
                        tripScheduleType = ScheduleType.LEAVENOW;
                        break;
                    case R.id.radioButtonArriveBy:
                        mTimeButton.setText(String.format("%s%s", getString(R.string.arrive_by), dateTimeString));
                        tripScheduleType = ScheduleType.ARRIVEBY;
                        mArriveByMillis = parseInputDate(dateTimeString);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });

        if (!isFinishing()) builder.show();
    }

    private long parseInputDate(String val) {
        // When parsing, SimpleDateFormat accepts full month names for "MMM", "m" reads a padded
        // minute such as "05", and "a" uses the default locale's markers, matching what the two
        // picker string methods write.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, y, h:m a");
        long dt;

        try {
            dt = sdf.parse(val.trim()).getTime();
        } catch (Exception e) {
            // A string that fails to parse falls back to the current time instead of stopping the
            // plan.
            dt = new Date().getTime();
        }

        return dt;
    }

    private void togglePlaces(boolean enable) {
        // The layouts may be null if a call comes before findViewById, so the check avoids a
        // crash.
        if (NullHelper.isNotEmpty(mPlacesLayout)) {
            if (enable) {
                mPlacesLayout.setVisibility(View.VISIBLE);
            } else {
                mPlacesLayout.setVisibility(View.GONE);
            }
        }
    }

    private void toggleTripSolutions(boolean enable) {
        if (NullHelper.isNotEmpty(mTripSolutionsLayout)) {
            if (enable) {
                mTripSolutionsLayout.setVisibility(View.VISIBLE);
            } else {
                mTripSolutionsLayout.setVisibility(View.GONE);
            }
        }
    }

    private void updateTripSolutions(List<TripSolutionDto> tripSolutionDTOS) {
        // A new list is built for every response, so old solutions never mix with new ones.
        mTripSolutions = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(tripSolutionDTOS)) {
            for (TripSolutionDto tripSolutionDTO : tripSolutionDTOS) {
                TripSolution tripSolution = new TripSolution(tripSolutionDTO);
                mTripSolutions.add(tripSolution);
            }

            togglePlaces(false);
            toggleTripSolutions(true);
        } else {
            toggleTripSolutions(false);
            togglePlaces(true);

            showMessageDialog("Trip Planner", "No trips found for entered trip plan.");
        }

        // The adapter and onTripSolutionClick share this list, so list positions match.
        mTripPlanItemAdapter.update(mTripSolutions);
        // Runs in both branches, so the button always works again after a response.
        mExecutingTripPlan = false;
        mExecuteButton.setText("Find Trips");
    }

    /**
     * Keeps the onPreExecute, doInBackground and onPostExecute steps of the AsyncTask model,
     * driven by an executor and a main-thread Handler.
     */
    private class GetTripSolutionsAsyncTask {
        private PlanTripInput input;
        /**
         * Holds the last result from doInBackground.
         */
        List<TripSolutionDto> response;

        GetTripSolutionsAsyncTask(PlanTripInput input) {
            this.input = input;
        }

        /**
         * The network call runs on a new single-thread executor for each request, shut down once
         * the request is done. The result is posted back to the main looper, because
         * updateTripSolutions touches views and must run on the UI thread.
         */
        protected void execute() {
            // Runs on the calling thread, which is the UI thread for the button click, before any
            // work is queued.
            onPreExecute();
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(() -> {
                List<TripSolutionDto> result = doInBackground();
                handler.post(() -> {
                    onPostExecute(result);
                });
            });
            // shutdown lets the queued task finish and then ends the thread; it does not cancel
            // the request.
            executor.shutdown();
        }

        protected void onPreExecute() {
            togglePlaces(false);
            toggleTripSolutions(false);
        }

        protected List<TripSolutionDto> doInBackground(Void... voids) {
            // A new ApiFactory is built for each request from the application context.
            ApiFactory apiFactory = new ApiFactory(getApplicationContext());
            // Runs on the executor thread; the result is stored in response and also returned to
            // execute.
            return response = apiFactory.planTrip(this.input);
        }

        protected void onPostExecute(List<TripSolutionDto> tripSolutionDTOS) {
            // Called through the main-looper Handler, so the view updates in updateTripSolutions
            // run on the UI thread.
            updateTripSolutions(tripSolutionDTOS);
        }
    }
}
