/*
 * Shows the upcoming departures at one stop, grouped by route, and lets the user mark the stop as
 * a favorite. The stop id arrives as an intent extra. A background task reads the stop from the
 * database, picks the star icon, and fetches the stop's trips from the remote transit API,
 * grouping them per route. Back on the main thread it sets the title, rebuilds the menu, and fills
 * the list or shows a dialog. The star menu item runs a second background task that flips the
 * stored favorite flag and fades in the new icon, and a toggle switches between a short and a long
 * list of departure times.
 */
package com.selrizo.transit.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.AppSingleton;
import com.selrizo.transit.Constants;
import com.selrizo.transit.Mapper;
import com.selrizo.transit.R;
import com.selrizo.transit.adapter.StopScheduleItemAdapter;
import com.selrizo.transit.api.blacksburgtransit.BTApiFactory;
import com.selrizo.transit.api.centralsystem.models.dtos.TripStopDto;
import com.selrizo.transit.extension.IRecyclerViewItemClickListener;
import com.selrizo.transit.extension.RecyclerViewItemClickListener;
import com.selrizo.transit.helper.DbToModelMapper;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.model.Route;
import com.selrizo.transit.model.Stop;
import com.selrizo.transit.model.StopSchedule;
import com.selrizo.transit.model.TripStop;
import com.selrizo.transit.storage.AppDatabase;
import com.selrizo.transit.storage.database.dao.StopDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.collections4.CollectionUtils;

public class StopActivity extends BaseActivity
{
    /**
     * Read from the "EXTRA_STOP_ID" extra; it stays null when the activity is started without
     * extras, and then nothing is loaded.
     */
    private String mStopId;
    private RecyclerView mStopScheduleRecyclerView;

    /**
     * Written by the load task on its worker thread and read in onCreateOptionsMenu; it stays null
     * until that task has looked up the stop.
     */
    private Drawable favorite_icon;

    private StopScheduleItemAdapter mStopScheduleItemAdapter;

    private static final String TAG = "com.selrizo.transit.activity.StopActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop);

        // getSupportActionBar is used without a null check here and in onPostExecute, so the
        // activity's theme must provide an action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mStopScheduleRecyclerView = findViewById(R.id.activityStop_scheduleRecyclerView);
        mStopScheduleRecyclerView.setLayoutManager(new LinearLayoutManager(
                getApplicationContext()));

        mStopScheduleRecyclerView.addOnItemTouchListener(new RecyclerViewItemClickListener(
                getApplicationContext(), mStopScheduleRecyclerView, new IRecyclerViewItemClickListener()
        {
            @Override
            public void onClick(View view, int position)
            {
                // Do nothing
            }

            @Override
            public void onLongClick(View view, int position)
            {
                // Do nothing
            }
        }));

        // When checked, up to 100 departures are requested from the adapter; when unchecked, it
        // returns to Constants.MAX_STOP_TIMES_FOR_STOP. Both calls pass true.
        ToggleButton showAllTimesToggleButton = findViewById(R.id.activityStop_showAllTimesToggleButton);
        showAllTimesToggleButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                if (isChecked){
                    showAllTimes();
                }else
                {
                    showLessTimes();
                }
            }
        });

        mStopScheduleItemAdapter = new StopScheduleItemAdapter();
        mStopScheduleRecyclerView.setAdapter(mStopScheduleItemAdapter);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            mStopId = extras.getString("EXTRA_STOP_ID");

            populate();
        }

    }


    /**
     * Every item other than the star, the Up arrow included, goes back through onBackPressed, and
     * the method claims every item by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.stopActionMenu_favoriteItem)
        {
            new ToggleFavoriteAsyncTask(mStopId).execute();
        } else {
            onBackPressed();
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.stop_action_bar, menu);
        // Assumes the favorite item is first in stop_action_bar. favorite_icon is set by the load
        // task on a worker thread, which rebuilds the menu once the stop has loaded.
        MenuItem item = menu.getItem(0);
        item.setIcon(favorite_icon);
        return true;
    }

    /**
     * Loads the stop and its schedule. mStop is set on the worker thread and read in
     * onPostExecute, which the main-thread handler runs only after doInBackground has returned.
     */
    private class PopulateAsyncTask
    {

        public Stop mStop;
        /**
         * Shadows the activity's field with the id passed at construction, so the task keeps the
         * id it was started with.
         */
        private String mStopId;

        PopulateAsyncTask(String stopId)
        {
            mStopId = stopId;
        }

        protected void execute()
        {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());

            executor.execute(() -> {
                List<StopSchedule> stopSchedules = doInBackground();
                handler.post(() -> {
                    onPostExecute(stopSchedules);
                });
            });
            executor.shutdown();
        }

        protected List<StopSchedule> doInBackground()
        {
            List<StopSchedule> stopSchedules = new ArrayList<>();

            Map<String, StopSchedule> scheduleMap = new HashMap<>();

            com.selrizo.transit.storage.database.entity.Stop dbStop = AppDatabase.getInstance(AppSingleton.getInstance().getApplicationContext()).stopDao().selectById(mStopId);
            // A stop missing from the database returns null rather than an empty list, and
            // onPostExecute tells the two apart when choosing its message.
            if (!NullHelper.isNotEmpty(dbStop))
            {
                return null;
            }
            else
            {
                mStop = DbToModelMapper.mapIt(dbStop);
                if (mStop.getFavorite())
                {
                    // getContext returns this activity, so the drawable is resolved against the
                    // activity's theme.
                    favorite_icon = AppCompatResources.getDrawable(getContext(), R.drawable.yellow_star);
                }
                else
                {
                    favorite_icon = AppCompatResources.getDrawable(getContext(), R.drawable.gray_border_white_star);
                }
            }

            // Trips are grouped by route id. The first trip of a route creates a StopSchedule
            // whose Route and Stop are built from that trip's fields, and later trips of the same
            // route are appended to its schedule list. For trips on routes A, B, A the map ends
            // with two entries: A holding two trips and B holding one.
            List<TripStopDto> tripStopDtos = new BTApiFactory(AppSingleton.getInstance().getApplicationContext()).getScheduleByStops(mStopId);
            if (CollectionUtils.isNotEmpty(tripStopDtos))
            {
                for (TripStopDto tripStopDto : tripStopDtos)
                {
                    TripStop tripStop = Mapper.mapIt(tripStopDto);
                    if (scheduleMap.containsKey(tripStop.getRouteId()))
                    {
                        scheduleMap.get(tripStop.getRouteId()).getSchedule().add(tripStop);
                    }
                    else
                    {
                        Route route = new Route();
                        route.setId(tripStop.getRouteId());
                        route.setShortName(tripStop.getRouteShortName());
                        route.setLongName(tripStop.getRouteLongName());
                        route.setColor(tripStop.getRouteColor());
                        route.setTextColor(tripStop.getRouteTextColor());

                        Stop stop = new Stop();
                        stop.setId(tripStop.getStopId());
                        // The stop code is filled with the stop id here.
                        stop.setCode(tripStop.getStopId());
                        stop.setName(tripStop.getStopName());
                        stop.setLatitude(tripStop.getStopLatitude());
                        stop.setLongitude(tripStop.getStopLongitude());

                        List<TripStop> tripStopSchedules = new ArrayList<>();
                        tripStopSchedules.add(tripStop);

                        StopSchedule stopSchedule = new StopSchedule();
                        stopSchedule.setRoute(route);
                        stopSchedule.setStop(stop);
                        stopSchedule.setSchedule(tripStopSchedules);
                        scheduleMap.put(tripStop.getRouteId(), stopSchedule);
                    }
                }

                // HashMap order is unspecified, so onPostExecute sorts the schedules before
                // showing them.
                stopSchedules.addAll(scheduleMap.values());
            }

            return stopSchedules;
        }

        /**
         * Runs on the main thread. For a stop named N with id 12, the title is "N (#12)"; when no
         * schedules came back, the dialog shows that title with the message "N (#12) is not
         * currently active.". A null result also takes the dialog branch, showing the lookup
         * message plus the same suffix.
         */
        protected void onPostExecute(List<StopSchedule> stopSchedules)
        {
            String message = "";
            String title = "";

            if (stopSchedules == null)
            {
                message = "Trouble finding stop in database: " + mStopId;
                title = message;
            }
            else
            {
                if (NullHelper.isNotEmpty(mStop))
                {
                    message = mStop.getName() + " (#" + mStop.getId() + ")";
                    title = message;
                }
                else
                {
                    message = "Stop (#" + mStopId + ")";
                    title = message;
                }
            }

            getSupportActionBar().setTitle(title);
            // The star's icon is known now that the stop has loaded.
            invalidateOptionsMenu();
            if (CollectionUtils.isNotEmpty(stopSchedules))
            {

                // Collections.sort uses StopSchedule's natural ordering, so StopSchedule must
                // implement Comparable.
                Collections.sort(stopSchedules);
                mStopScheduleItemAdapter.update(stopSchedules);
            }
            else
            {
                message += " is not currently active.";
                showMessageDialog(title, message);
            }
        }
    }


    /**
     * Fades the menu item out, swaps in the new icon when the fade-out ends, and then fades it
     * back in, so the swap is never seen mid-fade.
     */
    private void imageViewAnimatedChange(final ActionMenuItemView v, final Drawable new_drawable) {
        final Animation animOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        final Animation animIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        animOut.setAnimationListener(new Animation.AnimationListener()
        {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation)
            {
                v.setIcon(new_drawable);
                animIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {}
                    @Override public void onAnimationRepeat(Animation animation) {}
                    @Override public void onAnimationEnd(Animation animation) {}
                });
                v.startAnimation(animIn);
            }
        });
        v.startAnimation(animOut);
    }

    private void showAllTimes()
    {
        mStopScheduleItemAdapter.showNDepartures(100, true);
    }

    private void showLessTimes()
    {
        mStopScheduleItemAdapter.showNDepartures(Constants.MAX_STOP_TIMES_FOR_STOP, true);
    }

    /**
     * Flips the stored favorite flag of the stop and animates the star to match. It posts no
     * result back; the icon change goes through runOnUiThread because views may only be touched on
     * the main thread.
     */
    private class ToggleFavoriteAsyncTask
    {

        private String mStopId;

        ToggleFavoriteAsyncTask(String stopId)
        {
            mStopId = stopId;
        }


        protected void execute()
        {
            ExecutorService executor = Executors.newSingleThreadExecutor();

            executor.execute(() -> {
                doInBackground();
            });
            executor.shutdown();
        }


        protected Void doInBackground()
        {
            StopDao stopDao = AppDatabase.getInstance(AppSingleton.getInstance().getApplicationContext()).stopDao();
            // The current flag is read from the database rather than from the screen, so each tap
            // flips the stored value. If the mapping gives null, nothing is changed.
            Stop stop = Mapper.mapIt(stopDao.selectById(mStopId));
            if (stop == null)
            {
                return null;
            }

            if (stop.getFavorite())
            {
                // The DAO write happens first, and then the icon animation is queued on the main
                // thread; the menu item view is found by its id in the activity's view tree.
                stopDao.unsetFavorite(mStopId);
                runOnUiThread(() -> {
                    imageViewAnimatedChange((ActionMenuItemView) findViewById(R.id.stopActionMenu_favoriteItem), AppCompatResources.getDrawable(AppSingleton.getInstance().getApplicationContext(), R.drawable.ic_star_black));
                });
            }
            else
            {
                stopDao.setFavorite(mStopId);
                runOnUiThread(() -> {
                    imageViewAnimatedChange((ActionMenuItemView) findViewById(R.id.stopActionMenu_favoriteItem), AppCompatResources.getDrawable(AppSingleton.getInstance().getApplicationContext(), R.drawable.yellow_star));
                });
            }

            return null;
        }
    }

    /**
     * Called only from onCreate, after mStopId has been read from the extras.
     */
    private void populate()
    {
        new PopulateAsyncTask(mStopId).execute();
    }

    /**
     * Gives the inner task a Context that is this activity, used when resolving the star
     * drawables.
     */
    private Context getContext(){
        return this;
    }
}
