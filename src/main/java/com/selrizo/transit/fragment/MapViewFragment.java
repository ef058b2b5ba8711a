/*
 * Provides the shared base for fragments that show a transit map: it forwards lifecycle events to
 * the MapView, sets up the GoogleMap once it is ready, and routes marker, info window and map
 * taps. Overlay elements for the user, buses, patterns, nearest stops and favorite stops are built
 * in onCreate but get the map only in onMapReady. Because of that, location updates and zooming
 * check isMapNotReady first. Favorite stops, nearest stops, patterns and stop schedules are each
 * loaded on a one-off background thread, and the result is applied back on the main thread to the
 * matching element or marker. Subclasses supply the MapView, the loading spinner, the layout flag
 * and the refresh and update behavior.
 */
package com.selrizo.transit.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrizo.transit.AppSingleton;
import com.selrizo.transit.Constants;
import com.selrizo.transit.Mapper;
import com.selrizo.transit.R;
import com.selrizo.transit.activity.RouteActivity;
import com.selrizo.transit.activity.StopActivity;
import com.selrizo.transit.api.blacksburgtransit.BTApiFactory;
import com.selrizo.transit.api.centralsystem.models.dtos.StopDto;
import com.selrizo.transit.api.centralsystem.models.dtos.TripStopDto;
import com.selrizo.transit.helper.DateTimeHelper;
import com.selrizo.transit.helper.DbToModelMapper;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.map.BusesElement;
import com.selrizo.transit.map.MapElement;
import com.selrizo.transit.map.MapElementType;
import com.selrizo.transit.map.MapInfoWindowAdapter;
import com.selrizo.transit.map.PatternsElement;
import com.selrizo.transit.map.StopsElement;
import com.selrizo.transit.map.UserElement;
import com.selrizo.transit.model.Bus;
import com.selrizo.transit.model.BusStates;
import com.selrizo.transit.model.Pattern;
import com.selrizo.transit.model.Route;
import com.selrizo.transit.model.Stop;
import com.selrizo.transit.storage.AppDatabase;
import com.selrizo.transit.storage.AppMemory;
import com.selrizo.transit.storage.AppSharedPreferences;
import com.selrizo.transit.storage.database.entity.PatternPoint;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Subclasses must assign mMapView and mLoadingSpinner and set mLayoutComplete, since the lifecycle
 * forwarding, noBusesFound and zoom depend on them; the map itself arrives through onMapReady,
 * which this class implements as the MapView callback.
 */
public abstract class MapViewFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, BusesElement.OnBusesElementListener {

    private static final String TAG = MapViewFragment.class.getName();

    /*
     * Map elements
     */
    protected MapView mMapView;
    protected View mLoadingSpinner;
    protected GoogleMap mGoogleMap;
    /**
     * Zoom level for the first camera move in onMapReady only; later framing goes through zoom,
     * which fits bounds instead.
     */
    private static final Integer DEFAULT_MAP_ZOOM = 15;
    private static final Double DEFAULT_LATITUDE = 37.229763;
    private static final Double DEFAULT_LONGITUDE = -80.415036;
    /**
     * Fallback camera target used by onMapReady when no usable last location has been saved.
     */
    private static final LatLng DEFAULT_LOCATION = new LatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUDE);
    /**
     * Set to true only in onMapReady after a non-null map arrives; isMapNotReady also checks
     * mGoogleMap, so both must be set before updates are drawn.
     */
    protected boolean mIsMapReady = false;
    /**
     * Only read in this class: zoom returns without moving the camera until a subclass sets it to
     * true.
     */
    protected boolean mLayoutComplete = false;
    /**
     * Remembers whether favorites are shown so toggleFavoriteStops can flip between showing and
     * hiding; only showFavoriteStops and hideFavoriteStops change it.
     */
    protected boolean mShowFavoriteStops = false;
    /**
     * Filled in onCreate from the saved bus update frequency multiplied by 1000, so a setting of
     * 10 becomes 10000.
     */
    protected long latency;

    /*
     * Map data elements
     */
    protected BusesElement mBusesElement;
    protected StopsElement mFavoriteStopsElement;
    protected StopsElement mNearestStopsElement;
    protected PatternsElement mPatternsElement;
    protected UserElement mUserElement;

    public MapViewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The elements exist before any map does; onMapReady hands each one the GoogleMap later,
        // so their show and update calls happen only once that map is attached.
        mUserElement = new UserElement();
        mBusesElement = new BusesElement();
        mPatternsElement = new PatternsElement();
        mNearestStopsElement = new StopsElement();
        mFavoriteStopsElement = new StopsElement();

        AppSharedPreferences appSharedPreferences = new AppSharedPreferences(getContext());
        latency = (appSharedPreferences.getBusUpdateFrequency() * 1000);

        BusStates.turnOnNoBusesReturnedBroadcast();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs every lifecycle event forwarded to it; the null check covers calls made
        // before a subclass has created the view.
        if (NullHelper.isNotEmpty(mMapView)) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (NullHelper.isNotEmpty(mMapView)) {
            mMapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (NullHelper.isNotEmpty(mMapView)) {
            // A NullPointerException thrown while the MapView tears down is swallowed so the
            // fragment can still finish being destroyed.
            try {
                mMapView.onDestroy();
            } catch (NullPointerException e) {
                // ignored
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (NullHelper.isNotEmpty(mMapView)) {
            mMapView.onLowMemory();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (NullHelper.isNotEmpty(mMapView)) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    public abstract void refresh(long now);

    public abstract void update(boolean forceRedraw);

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // A null map leaves mIsMapReady false, so isMapNotReady keeps blocking location updates
        // and zooming.
        if (NullHelper.isEmpty(googleMap)) {
            return;
        }

        mIsMapReady = true;

        // Use the user's last known location when map first loaded
        Location defaultLocation = new AppSharedPreferences(getContext()).getLastLocation();
        // Falls back to DEFAULT_LOCATION when no location is saved, or when either saved coordinate
        // is zero (never saved).
        LatLng position = (NullHelper.isEmpty(defaultLocation) || (defaultLocation.getLatitude() == 0) || defaultLocation.getLongitude() == 0)
                ? DEFAULT_LOCATION
                : new LatLng(defaultLocation.getLatitude(), defaultLocation.getLongitude());

        // The map is stored and configured, including the style, camera and listeners, before the
        // elements receive it, so they never draw onto an unconfigured map.
        mGoogleMap = googleMap;
        mGoogleMap.setInfoWindowAdapter(new MapInfoWindowAdapter(getContext()));
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        /*
         * Customize the styling of the base map using a JSON object defined in a raw resource file.
         */
        mGoogleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.map_style_json));

        /*
         * Move the camera to the default location
         */
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, DEFAULT_MAP_ZOOM));

        /*
         * Add event listeners
         */
        mGoogleMap.setOnMarkerClickListener(this);
        mGoogleMap.setOnMapClickListener(this);
        mGoogleMap.setOnInfoWindowClickListener(this);

        // Every overlay element gets the same map instance here; this is the first point at which
        // their markers can be placed.
        mUserElement.setGoogleMap(mGoogleMap);
        mBusesElement.setGoogleMap(mGoogleMap);
        mPatternsElement.setGoogleMap(mGoogleMap);
        mNearestStopsElement.setGoogleMap(mGoogleMap);
        mFavoriteStopsElement.setGoogleMap(mGoogleMap);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        if (NullHelper.isNotEmpty(marker)) {

            // The previous bus selection is dropped on every marker tap, including taps on stops,
            // before the new marker is handled.
            mBusesElement.clearSelectedBus();
            if (NullHelper.isNotEmpty(marker.getTag())) {
                if (marker.getTag() instanceof MapElement) {

                    MapElement mapElement = (MapElement) marker.getTag();
                    switch (mapElement.getType()) {
                        case BUS:
                            Bus bus = mBusesElement.getBus(mapElement.getId());
                            if (NullHelper.isNotEmpty(bus)) {

                                // Color the selected line
                                int lineColor = Color.parseColor(Constants.DEFAULT_ROUTE_COLOR);
                                // The pattern is drawn in the route's own color when AppMemory
                                // knows the route; otherwise the default route color parsed above
                                // is used.
                                if (AppMemory.getInstance().doesRouteExist(bus.getRouteId())) {
                                    Route line = AppMemory.getInstance().getRoutesById().get(bus.getRouteId());
                                    lineColor = Color.parseColor(line.getColorAsHex());
                                }
                                // Showing the pattern that has the bus's pattern name highlights
                                // the line the bus runs on; a tap on the empty map clears it
                                // again.
                                mPatternsElement.showPattern(bus.getPatternName(), lineColor);

                                mBusesElement.setSelectedBus(bus);
                            }
                            break;
                        case TIME_POINT:
                        case STOP:
                        case FAVORITE_STOP:
                        case NEAREST_STOP:
                            // The four stop kinds share one lookup by stop ID. The default
                            // behavior opens the info window straight away, and the async task
                            // opens it again once the schedule has been attached to the marker
                            // tag.
                            new PopulateStopInfoAsyncTask(mapElement.getId(), marker).execute();
                            break;
                    }
                }
            }
        }

        // Return false to retain default behavior (center map and open info window) irrespective of busMarker selected
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on the bare map undoes what a bus marker tap set up: the highlighted pattern and
        // the selected bus.
        mPatternsElement.clearPatterns();
        mBusesElement.clearSelectedBus();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

        if (NullHelper.isNotEmpty(marker) && NullHelper.isNotEmpty(marker.getTag())) {

            if (marker.getTag() instanceof MapElement) {

                MapElement mapElement = (MapElement) marker.getTag();
                switch (mapElement.getType()) {
                    case BUS:

                        // The bus is looked up again by ID; if BusesElement no longer has it, the
                        // tap does nothing.
                        Bus bus = mBusesElement.getBus(mapElement.getId());
                        if (NullHelper.isNotEmpty(bus)) {
                            Intent intent = new Intent(getContext(), RouteActivity.class);
                            intent.putExtra("EXTRA_ROUTE_ID", bus.getRouteId());
                            startActivity(intent);
                        }
                        break;
                    case TIME_POINT:
                    case STOP:
                    case FAVORITE_STOP:
                    case NEAREST_STOP:

                        // Every stop-type marker opens StopActivity with the tag's ID as the stop
                        // ID, whichever stop layer the marker came from.
                        Intent intent = new Intent(getContext(), StopActivity.class);
                        intent.putExtra("EXTRA_STOP_ID", mapElement.getId());
                        startActivity(intent);
                        break;
                }
            }
        }
    }

    @Override
    public void onAddedBusesElement() {
        /*
         * Not Used
         */
    }

    @Override
    public void onFilteredBusesElement() {
        /*
         * Not Used
         */
    }

    /**
     * Requires mLoadingSpinner to be assigned by the subclass; the spinner is hidden before the
     * dialog appears.
     */
    public void noBusesFound(Context ctx) {
        mLoadingSpinner.setVisibility(View.GONE);
        noBusesFoundDialog(ctx);
    }

    private void noBusesFoundDialog(Context ctx) {
        AlertDialog popup = new AlertDialog.Builder(ctx)
                .setMessage(R.string.no_buses_returned_message)
                .setNeutralButton(R.string.dismiss_popup, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        // Do nothing. close dialogue on click
                    }
                })
                .show();
        // The message view exists only after show() has built the dialog, so it is looked up here;
        // LinkMovementMethod makes any links in the message text tappable.
        TextView textViewMessage = popup.findViewById(android.R.id.message);
        textViewMessage.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void hideUser() {
        mUserElement.hide();
    }

    public void hideNearestStops() {
        mNearestStopsElement.hide();
    }

    public void hideFavoriteStops() {
        mShowFavoriteStops = false;
        mFavoriteStopsElement.hide();
    }

    public void showUser() {
        mUserElement.show();
    }

    public void showNearestStops() {
        mNearestStopsElement.show();
    }

    /**
     * Depends on mShowFavoriteStops being in sync, which holds as long as favorites are shown and
     * hidden only through these methods.
     */
    public void toggleFavoriteStops() {
        if (mShowFavoriteStops) {
            hideFavoriteStops();
        } else {
            showFavoriteStops();
        }
    }

    public void showFavoriteStops() {
        // The element is shown right away and the favorites load runs in the background; the
        // markers are replaced when its onPostExecute calls update.
        new PopulateFavoriteStopsAsyncTask().execute();
        mShowFavoriteStops = true;
        mFavoriteStopsElement.show();
    }

    protected boolean isMapNotReady() {
        // True until onMapReady has run with a non-null map, so callers can return early instead
        // of drawing onto a missing map.
        return !mIsMapReady || !NullHelper.isNotEmpty(mGoogleMap);
    }

    public void onUpdatedLocation(Location location) {

        if (NullHelper.isEmpty(mUserElement)) {
            return;
        }

        // Locations that arrive before the map is ready are dropped rather than queued; the next
        // update after onMapReady draws the user.
        if (isMapNotReady()) {
            return;
        }

        // The user marker is moved and shown at once, while nearest stops are fetched in the
        // background and filled in when that task posts its result.
        mUserElement.update(location);
        mUserElement.show();

        new PopulateNearestStopsAsyncTask().execute();
        mNearestStopsElement.show();
    }

    public void onUpdatedPatterns() {
        new LoadPatternsAsyncTask().execute();
    }

    /**
     * Fits the camera around the chosen marker groups. Callers may pass a builder already holding
     * extra points, with elements counting them, so those points stay in frame; a null builder
     * starts an empty one.
     */
    protected void zoom(boolean includeBuses, boolean includeNearestStops, boolean includeUser, boolean includePatterns, int elements, LatLngBounds.Builder builder) {

        if (isMapNotReady()) {
            return;
        }

        if (!mLayoutComplete) {
            return;
        }

        if (NullHelper.isEmpty(getView())) {
            return;
        }

        if (builder == null) {
            builder = new LatLngBounds.Builder();
        }

        if (includeBuses && NullHelper.isNotEmpty(mBusesElement)) {
            List<Marker> markers = mBusesElement.getMarkers();
            if (CollectionUtils.isNotEmpty(markers)) {
                for (Marker m : markers) {
                    builder.include(m.getPosition());
                    elements++;
                }
            }
        }

        if (includeNearestStops && NullHelper.isNotEmpty(mNearestStopsElement)) {
            List<Marker> markers = mNearestStopsElement.getMarkers();
            if (CollectionUtils.isNotEmpty(markers)) {
                for (Marker m : markers) {
                    builder.include(m.getPosition());
                    elements++;
                }
            }
        }

        if (includeUser && NullHelper.isNotEmpty(mUserElement)) {

            Marker marker = mUserElement.getMarker();
            if (NullHelper.isNotEmpty(marker)) {
                builder.include(marker.getPosition());
                elements++;
            }
        }

        // Unlike the other groups, pattern markers are looped over without an emptiness check, so
        // getMarkers must return a list here.
        if (includePatterns && NullHelper.isNotEmpty(mPatternsElement)) {
            for (Marker m : mPatternsElement.getMarkers()) {
                builder.include(m.getPosition());
                elements++;
            }
        }

        // With nothing to include the camera stays put; the toast appears only when the user or
        // nearest stops were asked for, because both depend on a known location.
        if (elements == 0) {
            if (includeUser || includeNearestStops) {
                Toast.makeText(getActivity(), "Your current location is unknown.", Toast.LENGTH_SHORT).show();
            }
        } else {

            // get the latitude and longitude bounds
            LatLngBounds bounds = builder.build();

            // get the map view's width and height
            int width = mMapView.getMeasuredWidth();
            int height = mMapView.getMeasuredHeight();
            // Padding is based on the larger measured side. For a 1080 by 1920 view, size is 1920;
            // if neither side has been measured yet, size stays at 320.
            int size = 320;
            if ((width > 0) && (height > 0)) {
                size = Math.max(width, height);
            } else if ((width > 0) && (height <= 0)) {
                size = width;
            } else if ((width <= 0) && (height > 0)) {
                size = height;
            }

            // get padding for 12% of largest dimension size
            int padding = (int) (size * 0.12);

            // Uses the measured width and height together with the padding to fit the bounds; any
            // exception raised by the animation is ignored so the caller carries on.
            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
            // animate map to bounds
            try {
                mGoogleMap.animateCamera(update);
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /*
     * Get the favorite stops to display on the map.
     */

    public class PopulateFavoriteStopsAsyncTask {

        protected void execute() {
            // A new single-thread executor is made for each call. doInBackground runs on its
            // thread and the Handler posts onPostExecute to the main looper, so element updates
            // always happen on the UI thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());

            executor.execute(() -> {
                //background thread
                List<Stop> result = doInBackground();

                handler.post(() -> {
                    //UI Thread work here
                    onPostExecute(result);
                });
            });
            // shutdown lets the task already submitted finish and then ends the thread; it does
            // not cancel the work.
            executor.shutdown();

        }

        protected List<Stop> doInBackground() {
            List<Stop> stopsData = new ArrayList<>();
            AppDatabase appDatabase = AppDatabase.getInstance(getContext());
            // Favorites come only from the local database; each entity is mapped to a model Stop,
            // and an empty or null result gives an empty list.
            List<com.selrizo.transit.storage.database.entity.Stop> stops = appDatabase.stopDao().getFavorites();
            if (CollectionUtils.isNotEmpty(stops)) {
                for (com.selrizo.transit.storage.database.entity.Stop stop : stops) {
                    stopsData.add(Mapper.mapIt(stop));
                }
            }
            return stopsData;
        }

        protected void onPostExecute(List<Stop> results) {

            // An empty list still reaches update below; the hint toast is shown only while the
            // fragment is attached to an activity.
            if (results.isEmpty()) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "You have not selected any stops as a favorite, to favorite a stop click the star in the list of stops", Toast.LENGTH_LONG).show();
                }
            }
            mFavoriteStopsElement.update(results, MapElementType.FAVORITE_STOP);
        }
    }

    /*
     * Get the stops nearest to the user's last known location.
     */

    private class PopulateNearestStopsAsyncTask {

        protected void execute() {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());

            executor.execute(() -> {
                //background thread
                List<Stop> result = doInBackground();

                handler.post(() -> {
                    //UI Thread work here
                    onPostExecute(result);
                });
            });
            executor.shutdown();

        }


        protected List<Stop> doInBackground() {
            List<Stop> stopsData = new ArrayList<>();
            AppSingleton application = AppSingleton.getInstance();

            Location lastLocation = new AppSharedPreferences(application.getApplicationContext()).getLastLocation();
            // Skip locations older than two minutes
            if (DateTimeHelper.isOlderThan(lastLocation.getTime(), DateTimeHelper.TWO_MINUTES)) {
                return stopsData;
            }

            BTApiFactory api = new BTApiFactory(application.getApplicationContext());
            // Nearest stops come from the transit API for the saved coordinates, and each DTO is
            // mapped to a model Stop.
            List<StopDto> stops = api.getNearestStops(lastLocation.getLatitude(), lastLocation.getLongitude());
            if (CollectionUtils.isNotEmpty(stops)) {
                for (StopDto stop : stops) {
                    stopsData.add(Mapper.mapIt(stop));
                }
            }
            return stopsData;
        }

        protected void onPostExecute(List<Stop> results) {
            mNearestStopsElement.update(results, MapElementType.NEAREST_STOP);
        }
    }

    /*
     * Get the patterns (aka polylines) for the map
     */

    private class LoadPatternsAsyncTask {

        protected void execute() {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());

            executor.execute(() -> {
                //background thread
                List<Pattern> result = doInBackground();

                handler.post(() -> {
                    //UI Thread work here
                    onPostExecute(result);
                });
            });
            executor.shutdown();

        }

        protected List<Pattern> doInBackground() {

            List<Pattern> patterns = new ArrayList<>();
            Map<String, Pattern> patternsByName = AppMemory.getInstance().getPatternsByName();

            // The patterns cached in AppMemory are preferred; the database is read only when that
            // map is null or empty.
            if (patternsByName != null && !patternsByName.isEmpty()) {

                // Use the patterns stored in memory
                patterns = new ArrayList<>(patternsByName.values());
            } else {

                // Use the patterns stored in the database
                AppDatabase appDatabase = AppDatabase.getInstance(AppSingleton.getInstance().getApplicationContext());
                List<com.selrizo.transit.storage.database.entity.Pattern> dbPatterns = appDatabase.patternDao().selectAll();
                if (CollectionUtils.isNotEmpty(dbPatterns)) {

                    for (com.selrizo.transit.storage.database.entity.Pattern dbPattern : dbPatterns) {

                        List<PatternPoint> patternPoints = appDatabase.patternPointDao().selectByPatternId(dbPattern.getId());
                        // A stored pattern without any points is left out, so every pattern passed
                        // to mPatternsElement has points to draw.
                        if (CollectionUtils.isNotEmpty(patternPoints)) {

                            patterns.add(DbToModelMapper.mapIt(dbPattern, patternPoints));
                        }
                    }
                }
            }
            return patterns;
        }

        protected void onPostExecute(List<Pattern> results) {
            // The null check guards the element before the background result is applied on the
            // main thread.
            if (NullHelper.isNotEmpty(mPatternsElement)) {
                mPatternsElement.update(results);
            }
        }
    }

    /*
     * Retrieves stop information for the specified stop, used to obtain the
     * stop times and attach them to the the marker tag which is displayed in the info window.
     */

    private class PopulateStopInfoAsyncTask {

        /**
         * The stop ID to query and the marker whose tag will receive the schedule text; both are
         * fixed when onMarkerClick creates the task.
         */
        private String mStopId;
        private Marker mMarker;

        PopulateStopInfoAsyncTask(String stopId, Marker marker) {
            mStopId = stopId;
            mMarker = marker;
        }

        protected void execute() {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());

            executor.execute(() -> {
                //background thread
                List<TripStopDto> result = doInBackground();

                handler.post(() -> {
                    //UI Thread work here
                    onPostExecute(result);
                });
            });
            executor.shutdown();

        }

        protected List<TripStopDto> doInBackground() {
            AppSingleton application = AppSingleton.getInstance();
            BTApiFactory api = new BTApiFactory(application.getApplicationContext());
            // The schedule for the tapped stop is fetched from the transit API on the background
            // thread.
            return api.getScheduleByStops(mStopId);
        }

        protected void onPostExecute(List<TripStopDto> results) {

            if (CollectionUtils.isNotEmpty(results)) {

                // Extract up to the configured number of upcoming stop times
                List<String> nearestStopTimes = new ArrayList<>();
                Calendar calendar = Calendar.getInstance();
                // The count is capped by both the constant and the number of results: with a limit
                // of 3 and 5 results the first 3 are used, and with 2 results both are used.
                int maxStopTimes = Math.min(Constants.MAX_STOP_TIMES_FOR_NEAREST_STOP, results.size());
                for (int i = 0; i < maxStopTimes; i++) {

                    TripStopDto nearestStop = results.get(i);
                    calendar.setTimeInMillis(nearestStop.getCalculatedDeparture().getMillis());
                    // Each entry is the route ID, a space, and the calculated departure formatted
                    // with STOP_TIME_FORMAT; the entries are later joined with a comma and a
                    // space.
                    String message = nearestStop.getRouteId() + " " + Constants.STOP_TIME_FORMAT.format(calendar.getTime());
                    nearestStopTimes.add(message);
                }

                // The cast relies on the tag being a MapElement, which onMarkerClick checked
                // before it started this task.
                MapElement tag = (MapElement) mMarker.getTag();
                if (NullHelper.isNotEmpty(tag)) {
                    tag.setSecondaryText(TextUtils.join(", ", nearestStopTimes));
                    mMarker.setTag(tag);
                }
                // The already open window is shown again so it is redrawn with the updated tag;
                // with empty or null results nothing is changed or reopened.
                mMarker.showInfoWindow();
            }
        }
    }
}
