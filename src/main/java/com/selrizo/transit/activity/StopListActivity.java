/*
 * Shows a searchable list of transit stops, lets the user mark stops as favorites and filter the
 * list to them, and opens a stop's own screen on tap. Stops are read from the local database on a
 * worker thread, mapped to model objects, sorted by code and handed to the adapter on the main
 * thread. When the local list comes back empty, a second task refreshes the database from the
 * remote API and shows the stops fetched from it. Loading runs from both onCreate and onResume. A
 * star tap flips the item's flag in the adapter at once and flips the stored flag in the
 * background.
 */
package com.selrizo.transit.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.app.NavUtils;
import androidx.core.content.res.ResourcesCompat;

import com.selrizo.transit.AppSingleton;
import com.selrizo.transit.DataManager;
import com.selrizo.transit.Mapper;
import com.selrizo.transit.R;
import com.selrizo.transit.adapter.RoutesItemAdapter;
import com.selrizo.transit.adapter.StopsItemAdapter;
import com.selrizo.transit.api.blacksburgtransit.BTApiFactory;
import com.selrizo.transit.api.centralsystem.models.dtos.StopDto;
import com.selrizo.transit.fragment.StopListFragment;
import com.selrizo.transit.helper.DbToModelMapper;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.storage.AppDatabase;
import com.selrizo.transit.storage.database.dao.StopDao;
import com.selrizo.transit.storage.database.entity.Stop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.collections4.CollectionUtils;

public class StopListActivity extends BaseActivity implements StopListFragment.ItemClickListener {


    // Objects
    private StopListFragment mStopsFragment;
    private StopsItemAdapter mStopsItemAdapter;
    private List<Stop> mStops;
    private EditText mStopSearchEditText;
    private ImageView mFavoriteStopsImage;
    /**
     * True while the list is filtered to favorites; it is read before being flipped, so it holds
     * the state in place before the current click.
     */
    private boolean favoritesFiltered;
    private RoutesItemAdapter mRoutesAdapter;
    private Spinner mFilterSpinner;

    public static Intent newIntent(final Context context) {
        return new Intent(context, StopListActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_list);
        favoritesFiltered = false;

        setActionBarColor(R.color.tripPlannerBackgroundColor);

        mStopsFragment = (StopListFragment) getSupportFragmentManager().findFragmentById(R.id.activityStops_stopsFragment);
        // The adapter starts empty so the fragment has one before the background load ends; update
        // replaces its contents later.
        mStopsItemAdapter = new StopsItemAdapter(new ArrayList<com.selrizo.transit.model.Stop>());
        mStopsItemAdapter.setClickListener(this);
        mStopsFragment.setAdapter(mStopsItemAdapter);
        mStopSearchEditText = findViewById(R.id.activityStopList_searchField);
        mStopSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence chars, final int i, final int i1, final int i2) {

            }

            @Override
            public void onTextChanged(final CharSequence chars, final int i, final int i1, final int i2) {
                // Each change filters by the whole current text. The favorites button drives this
                // same filter, so whichever of the two called last decides what is shown.
                mStopsItemAdapter.getFilter().filter(chars.toString());
            }

            @Override
            public void afterTextChanged(final Editable editable) {

            }
        });

        mFavoriteStopsImage = findViewById(R.id.activityStopList_favoritesButton);

        mFavoriteStopsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The old value picks the action before it flips: from false, the list is filtered
                // to favorites with a yellow star and the flag becomes true; a second tap clears
                // the filter and sets it back to false.
                filterFavorites(favoritesFiltered);
                favoritesFiltered = !favoritesFiltered;

            }
        });

        populateStops();
    }

    @Override
    public void onResume() {
        super.onResume();
        populateStops();
    }

    @Override
    public void onClick(final View view, final int position) {
        // findViewById on the clicked view returns that view itself only when it carries the
        // favorite icon id, so the check is true just for taps on the star.
        if (view.equals(view.findViewById(R.id.viewStopsItem_favoriteIcon))){

            onFavoriteIconClick(position);
        }
        else{
            onStopClick(position);
        }
    }

    public void onStopClick(final int position) {
        Log.d("click", "in StopListActivity on stop click function");
        openStop(position);
    }

    /**
     * Same result as a short click, without the log line.
     */
    public void onStopLongClick(final int position) {
        openStop(position);
    }

    public void onFavoriteIconClick(final int position) {
        Log.d("click", "in StopListActivity on favorite click function");
        // The model flag flips and the row redraws at once; the stored flag is flipped separately
        // by favoriteStop, which reads the database value rather than this one.
        mStopsItemAdapter.getItem(position).toggleFavorite();
        mStopsItemAdapter.notifyItemChanged(position);
        favoriteStop(position);
    }

    public void onFavoriteIconLongClick(final int position) {
        mStopsItemAdapter.getItem(position).toggleFavorite();
        mStopsItemAdapter.notifyItemChanged(position);
        favoriteStop(position);
    }

    /**
     * When NullHelper.isEmpty reports the item empty, a toast is shown and no screen opens.
     */
    private void openStop(final int position) {
        final com.selrizo.transit.model.Stop stop = mStopsItemAdapter.getItem(position);

        if (NullHelper.isEmpty(stop)) {
            Toast.makeText(StopListActivity.this, "Cannot open stop", Toast.LENGTH_SHORT).show();

            return;
        }

        final Intent intent = new Intent(getBaseContext(), StopActivity.class);
        // The stop reaches the next screen only as its id under this key.
        intent.putExtra("EXTRA_STOP_ID", stop.getId());
        startActivity(intent);

    }

    private void favoriteStop(final int position) {
        final com.selrizo.transit.model.Stop stop = mStopsItemAdapter.getItem(position);

        if (NullHelper.isEmpty(stop)) {
            Toast.makeText(StopListActivity.this, "Cannot find stop", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the id is handed over, so the background task works on the stored row, not on the
        // adapter's object.
        new StopListActivity.ToggleFavoriteAsyncTask(stop.getId()).execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Up navigation goes to the declared parent screen instead of just closing this
                // one.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * With filtered true, the empty string clears the filter and the gray star returns; with
     * false, the "favorite" keyword is applied and the yellow star is shown.
     */
    private void filterFavorites(boolean filtered)
    {
        if(filtered)
        {
            mStopsItemAdapter.getFilter().filter("");
            imageViewAnimatedChange(mFavoriteStopsImage, ResourcesCompat.getDrawable(getResources(), R.drawable.gray_border_white_star, this.getTheme()));
        }
        else {
            mStopsItemAdapter.getFilter().filter("favorite");
            imageViewAnimatedChange(mFavoriteStopsImage, ResourcesCompat.getDrawable(getResources(), R.drawable.yellow_star, this.getTheme()));
        }
    }


    /**
     * Crossfades the icon: fade out, swap the drawable only when the fade-out ends so the old
     * image is never replaced mid-fade, then fade the new one in.
     */
    private void imageViewAnimatedChange(final ImageView v, final Drawable new_image) {
        final Animation anim_out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        final Animation anim_in  = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        anim_out.setAnimationListener(new Animation.AnimationListener()
        {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation)
            {
                v.setImageDrawable(new_image);
                anim_in.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {}
                    @Override public void onAnimationRepeat(Animation animation) {}
                    @Override public void onAnimationEnd(Animation animation) {}
                });
                v.startAnimation(anim_in);
            }
        });
        v.startAnimation(anim_out);
    }

    private void populateStops() {
        new StopListActivity.PopulateStopsAsyncTask().execute();
    }

    /**
     * Runs the load like an AsyncTask: doInBackground on a worker thread, then onPostExecute
     * posted to the main looper so the adapter is only touched on the UI thread.
     */
    private class PopulateStopsAsyncTask {

        protected void execute() {
            // Each run gets a new single-thread executor, so overlapping loads are not queued
            // behind each other. It is shut down once its load is done.
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            final Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(() ->
        {
            final List<com.selrizo.transit.model.Stop> result = doInBackground();
            handler.post(() -> onPostExecute(result));
        });
            // shutdown lets the already submitted job finish and then ends the thread; it does not
            // cancel the load.
            executor.shutdown();
        }

        protected List<com.selrizo.transit.model.Stop> doInBackground() {
            final AppDatabase instance = AppDatabase.getInstance(getApplicationContext());
            final List<com.selrizo.transit.model.Stop> stops = new ArrayList<>();
            // A null or empty result is passed over by isNotEmpty, leaving an empty list.
            final List<Stop> dbStops = instance.stopDao().selectAll();
            if (CollectionUtils.isNotEmpty(dbStops)) {
                for(final Stop stopFromDb : dbStops) {
                    final com.selrizo.transit.model.Stop domainStopModel = DbToModelMapper.mapIt(stopFromDb);
                    stops.add(domainStopModel);
                }
            }

            if (CollectionUtils.isNotEmpty(stops)) {
                Collections.sort(stops, new Comparator<com.selrizo.transit.model.Stop>() {
                    @Override
                    public int compare(final com.selrizo.transit.model.Stop object1, final com.selrizo.transit.model.Stop object2) {
                        // Orders stops by the natural ordering of their code, so the list appears
                        // sorted whatever order the database returns.
                        return object1.getCode().compareTo(object2.getCode());
                    }
                });

            }
            return stops;
        }
        protected void onPostExecute(final List<com.selrizo.transit.model.Stop> result) {
            // An empty local list starts the remote load; the adapter still gets the empty list
            // now, and the remote task replaces it when it ends.
            if (result.isEmpty())
            {
                // Nothing stored locally yet, so fetch the stops from the remote API
                new StopListActivity.PopulateStopsFromRemoteAsyncTask().execute();
            }
            mStopsItemAdapter.update(result);
        }
    }

    /**
     * Same worker-then-main-thread pattern as the local load, but its data comes from the remote
     * API.
     */
    private class PopulateStopsFromRemoteAsyncTask {
        protected void execute() {
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            final Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(() ->
            {
                final List<com.selrizo.transit.model.Stop> result = doInBackground();
                handler.post(() -> onPostExecute(result));
            });
            executor.shutdown();
        }

        protected List<com.selrizo.transit.model.Stop> doInBackground() {
            final List<com.selrizo.transit.model.Stop> stops = new ArrayList<>();

                // The database is refreshed first, then the stops are fetched again and the shown
                // list is mapped from that second fetch, not read back from the database.
                final BTApiFactory mBTApiFactory = new BTApiFactory(AppSingleton.getInstance().getApplicationContext());
                DataManager.refreshStopsInDatabase(
                    mBTApiFactory,
                    AppDatabase.getInstance(AppSingleton.getInstance().getApplicationContext())
                );
                List<StopDto> stopDtoList = mBTApiFactory.getStops();

            // A null or empty reply leaves an empty list, which the adapter then shows.
            if (CollectionUtils.isNotEmpty(stopDtoList)) {
                for(StopDto stopDto : stopDtoList) {
                    com.selrizo.transit.model.Stop stop = Mapper.mapIt(stopDto);
                    stops.add(stop);
                }
            }

            if (CollectionUtils.isNotEmpty(stops)) {
                Collections.sort(stops, new Comparator<com.selrizo.transit.model.Stop>() {
                    @Override
                    public int compare(final com.selrizo.transit.model.Stop object1, final com.selrizo.transit.model.Stop object2) {
                        return object1.getCode().compareTo(object2.getCode());
                    }
                });

            }
            return stops;
        }

        protected void onPostExecute(final List<com.selrizo.transit.model.Stop> result) {
            // No fallback follows here, so an empty remote result leaves the list empty until the
            // next load.
            mStopsItemAdapter.update(result);
        }
    }

    /**
     * Writes only to the database and posts nothing back to the main thread; the caller has
     * already updated the visible row.
     */
    private class ToggleFavoriteAsyncTask {

        private String mStopId;

        ToggleFavoriteAsyncTask(final String stopId) {
            mStopId = stopId;
        }

        protected void execute() {
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> doInBackground());
            executor.shutdown();
        }

        protected Void doInBackground(final Void... params) {
            final AppDatabase instance = AppDatabase.getInstance(AppSingleton.getInstance().getApplicationContext());
            final StopDao stopDao = instance.stopDao();
            final com.selrizo.transit.storage.database.entity.Stop stopToBeUpdated = stopDao.selectById(mStopId);
            final com.selrizo.transit.model.Stop stop = Mapper.mapIt(stopToBeUpdated);
            // If mapping gives null, the method returns without touching the stored flag.
            if (null == stop) {
                return null;
            }

            // The stored flag decides the write: a stop stored as favorite is unset, any other is
            // set, so each call inverts whatever the database holds.
            if (stop.getFavorite()) {
                stopDao.unsetFavorite(mStopId);
            } else {
                stopDao.setFavorite(mStopId);
            }

            return null;
        }

    }
}
