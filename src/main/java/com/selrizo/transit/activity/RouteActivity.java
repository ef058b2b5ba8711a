/*
 * Shows one route's trips as pages in a ViewPager2, with two tabs that act as prev and next
 * buttons. onCreate reads the route id from the intent extras and starts PopulateAsyncTask. That
 * task loads the route from the local database and its trips from the API on a background thread,
 * adds stop coordinates and route colours, and hands the list to the adapter on the main thread.
 * turnPage and setTabs keep the pager index within bounds, and they label a tab only when there is
 * a page in its direction.
 */
package com.selrizo.transit.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

import com.selrizo.transit.Mapper;
import com.selrizo.transit.R;
import com.selrizo.transit.adapter.RouteScheduleFragmentStateAdapter;
import com.selrizo.transit.api.blacksburgtransit.BTApiFactory;
import com.selrizo.transit.api.centralsystem.models.dtos.TripDto;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.model.Route;
import com.selrizo.transit.model.RouteSchedule;
import com.selrizo.transit.model.Trip;
import com.selrizo.transit.model.TripStop;
import com.selrizo.transit.storage.AppDatabase;
import com.selrizo.transit.storage.database.entity.Stop;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.collections4.CollectionUtils;

public class RouteActivity extends BaseActivity {
    private final static String TAG = RouteActivity.class.getCanonicalName();

    private ViewPager2 mViewPager;
    private TabLayout mTabLayout;
    private RouteScheduleFragmentStateAdapter mStateAdapter;

    private String mRouteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);

        // state adapter
        mStateAdapter = new RouteScheduleFragmentStateAdapter(getSupportFragmentManager(), getLifecycle());

        // view page
        mViewPager = findViewById(R.id.activityRoute_viewPager);
        // Keeps up to three pages on each side of the current one alive, so nearby trips are not
        // rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mStateAdapter);

        // tab layout
        mTabLayout = findViewById(R.id.activityRoute_tabLayout);
        // Tags 0 and 1 tell turnPage which direction to move. The text starts empty, and setTabs
        // fills it once pages exist.
        mTabLayout.addTab(mTabLayout.newTab().setText("").setTag(0));
        mTabLayout.addTab(mTabLayout.newTab().setText("").setTag(1));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tag of 0 steps back one page and a tag of 1 steps forward.
                turnPage((int) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tabs were added in order, so position 0 and 1 match tags 0 and 1 here.
                turnPage(tab.getPosition());
            }
        });

        // set the content
        Bundle bundle = getIntent().getExtras();
        // Without extras, mRouteId stays null and nothing is loaded.
        if (NullHelper.isNotEmpty(bundle)) {
            mRouteId = bundle.getString("EXTRA_ROUTE_ID");

            populate();
        }
    }

    /**
     * Moves one page in the tab's direction and then clamps the result. For example, with 4 pages
     * (lastIndex 3) and the current page at 3, tab 1 gives 4, which is clamped back to 3. With the
     * current page at 0, tab 0 gives -1, which is clamped to 0.
     */
    private void turnPage(int tabPosition) {
        int currentIndex = mViewPager.getCurrentItem();
        int lastIndex = mStateAdapter.getCount() - 1;
        int destinationIndex = currentIndex;

        // calculate destination based on tab position
        if (tabPosition == 0) {
            destinationIndex = currentIndex - 1;
        } else if (tabPosition == 1) {
            destinationIndex = currentIndex + 1;
        }

        // set bounds
        if (destinationIndex < 0) {
            destinationIndex = 0;
        }

        if (destinationIndex > lastIndex) {
            destinationIndex = lastIndex;
        }

        mViewPager.setCurrentItem(destinationIndex, true);
        setTabs(destinationIndex);
    }

    /**
     * With 5 pages, index 0 gives "" and "next", index 2 gives "prev" and "next", and index 4
     * gives "prev" and "".
     */
    private void setTabs(int centerFragmentIndex) {
        int lastIndex = mStateAdapter.getCount() - 1;

        if (centerFragmentIndex <= 0) {
            mTabLayout.getTabAt(0).setText("");
        } else {
            mTabLayout.getTabAt(0).setText("prev");
        }

        if (centerFragmentIndex >= lastIndex) {
            mTabLayout.getTabAt(1).setText("");
        } else {
            mTabLayout.getTabAt(1).setText("next");
        }
    }

    private void populate() {
        new PopulateAsyncTask().execute(mRouteId);
    }

    /**
     * mRoute is written on the executor thread and read in onPostExecute, which the handler post
     * runs afterwards on the main thread.
     */
    private class PopulateAsyncTask {
        // route object
        private Route mRoute;

        protected void execute(String routeId) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());

            executor.execute(() -> {
                List<RouteSchedule> result = doInBackground(routeId);
                handler.post(() -> {
                    onPostExecute(result);
                });
            });
            executor.shutdown();
        }

        protected List<RouteSchedule> doInBackground(String routeId) {
            List<RouteSchedule> routeSchedules = new ArrayList<>();

            AppDatabase d = AppDatabase.getInstance(getApplicationContext());

            // route
            com.selrizo.transit.storage.database.entity.Route route = d.routeDao().selectById(routeId);

            // If the route is not in the database, the list stays empty and mRoute stays null, so
            // the caption falls back to the id.
            if (NullHelper.isNotEmpty(route)) {
                // route i/o and color data
                Route currentRoute = Mapper.mapIt(route);
                String routeColor = route.getColor();
                String routeTextColor = route.getTextColor();

                // provide color data to route object
                mRoute = currentRoute;
                mRoute.setColor(routeColor);
                mRoute.setTextColor(routeTextColor);

                // schedules
                BTApiFactory f = new BTApiFactory(getApplicationContext());
                List<TripDto> tripDtoList = f.getScheduleByRoutes(routeId);

                // making sure there are schedule items, in the form of trips
                if (CollectionUtils.isNotEmpty(tripDtoList)) {
                    // Each API trip becomes one RouteSchedule, in the order the API returned them,
                    // and that order becomes the page order.
                    for (int i=0; i<tripDtoList.size(); i++) {
                        TripDto tripDto = tripDtoList.get(i);

                        // Each trip gets its own copy of the route, so setPolyline below gives
                        // each RouteSchedule its own trip's line.
                        Route schedulesActiveRoute = Mapper.mapIt(route);

                        // mapping
                        Trip trip = Mapper.mapIt(tripDto);

                        // adding stops color, name, and latitude, longitude
                        for (TripStop tripStop : trip.getStops()) {
                            String tripStopId = tripStop.getStopId();
                            Stop stop = d.stopDao().selectById(tripStopId);
                            // A stop missing from the local table gets fixed fallback coordinates
                            // and a marked name, so the trip still lists every stop.
                            if (stop != null) {
                                tripStop.setStopLatitude(stop.getLatitude());
                                tripStop.setStopLongitude(stop.getLongitude());
                            } else {
                                tripStop.setStopLatitude(37.227685);
                                tripStop.setStopLongitude(-80.422066);
                                tripStop.setStopName(tripStop.getStopName() + "(Trouble finding location)");
                            }
                            // Every stop carries the route's colours from the database row, so
                            // each stop can be drawn in its route's colours.
                            tripStop.setRouteColor(routeColor);
                            tripStop.setRouteTextColor(routeTextColor);
                        }

                        // adding polyline to route object
                        schedulesActiveRoute.setPolyline(trip.getPolyline());

                        // Pairs the per-trip route copy, which carries that trip's polyline, with
                        // the trip itself.
                        RouteSchedule routeSchedule = new RouteSchedule();
                        routeSchedule.setRoute(schedulesActiveRoute);
                        routeSchedule.setTrip(trip);

                        routeSchedules.add(routeSchedule);
                    }
                }
            }

            return routeSchedules;
        }

        protected void onPostExecute(List<RouteSchedule> result) {
            String caption;

            // A route with long name "Main Street" and short name "MS" is captioned "Main Street
            // (MS)". Without a route, an id of 42 gives "Route (#42)".
            if (NullHelper.isNotEmpty(mRoute)) {
                caption = mRoute.getLongName() + " (" + mRoute.getShortName() + ")";
            } else {
                caption = "Route (#" + mRouteId + ")";
            }

            getSupportActionBar().setTitle(caption);

            if (CollectionUtils.isNotEmpty(result)) {
                List<RouteSchedule> oneRouteSchedule = new ArrayList<>();
                oneRouteSchedule.add(result.get(0));

                // After the adapter gets the list, turnPage(0) tries to step back from the current
                // page, which is clamped at 0, and then labels the tabs for the new page count.
                mStateAdapter.update(result);
                turnPage(0);
            } else {
                // Reached both when the route is missing and when it has no trips.
                String message = caption + " is not currently active.";
                showMessageDialog(caption, message);
            }
        }
    }
}
