package com.selrizo.transit.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AlertDialog;

import com.selrizo.transit.AppSingleton;
import com.selrizo.transit.Constants;
import com.selrizo.transit.Mapper;
import com.selrizo.transit.R;
import com.selrizo.transit.helper.ArrayHelper;
import com.selrizo.transit.helper.DbToModelMapper;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.map.TripSolutionElement;
import com.selrizo.transit.model.BusStates;
import com.selrizo.transit.model.MapFilter;
import com.selrizo.transit.model.MapFilterType;
import com.selrizo.transit.model.Pattern;
import com.selrizo.transit.model.TripSolution;
import com.selrizo.transit.model.TripSolutionStep;
import com.selrizo.transit.storage.AppDatabase;
import com.selrizo.transit.storage.AppMemory;
import com.selrizo.transit.storage.database.entity.PatternPoint;
import com.selrizo.transit.storage.database.entity.Stop;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.collections4.CollectionUtils;

/**
 * This class controls the map and map fragment view.
 */
public class MapFragment extends MapViewFragment implements
        TripSolutionElement.OnTripSolutionElementListener {
    private static final String TAG = MapFragment.class.getName();

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    private TripSolution mTripSolution;
    private TripSolutionElement mTripSolutionElement;

    //
    // Map Route Filters
    //
    private List<MapFilter> mRouteFilters = new ArrayList<>();
    private Map<String, MapFilter> mSelectedRouteFilters = new HashMap<>();

    //
    // Map Stop Filters
    //
    private List<MapFilter> mStopFilters = new ArrayList<>();
    private Map<String, MapFilter> mSelectedStopFilters = new HashMap<>();

    /**
     * Called during fragment creation.
     *
     * @param savedInstanceState is a saved utils of the fragment state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTripSolutionElement = new TripSolutionElement();
    }

    /**
     * Called to inflate the fragment view.
     *
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState is saved utils
     * @return View to inflate
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Init the view and MapView onCreate().
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        this.mMapView = view.findViewById(R.id.fragmentMap_mapview);
        // MapView needs its lifecycle forwarded, and onCreate must come before getMapAsync. The
        // saved bundle restores the map's own state.
        this.mMapView.onCreate(savedInstanceState);
        this.mMapView.getMapAsync(this);

        // Sets the layout flag on every layout pass, since the listener is never removed. The flag
        // records that the view has been measured at least once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mLayoutComplete = true;
            }
        });

        // This will be used for initial loading and show while the map is waiting for buses.
        this.mLoadingSpinner = view.findViewById(R.id.loadingPanel);
        return view;
    }

    /**
     * On pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Open filter dialogs are dismissed so none outlives the activity window while the
        // fragment is paused.
        if (NullHelper.isNotEmpty(mMapRouteFilterDialog)) {
            mMapRouteFilterDialog.dismiss();
        }
        if (NullHelper.isNotEmpty(mMapStopFilterDialog)) {
            mMapStopFilterDialog.dismiss();
        }
    }

    /**
     * On destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Open filter dialogs are dismissed so none outlives the activity window once the fragment
        // is destroyed.
        if (NullHelper.isNotEmpty(mMapRouteFilterDialog)) {
            mMapRouteFilterDialog.dismiss();
        }
        if (NullHelper.isNotEmpty(mMapStopFilterDialog)) {
            mMapStopFilterDialog.dismiss();
        }
    }

    /**
     * On low memory.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Low-memory events are forwarded to the MapView only after it has been created.
        if (NullHelper.isNotEmpty(this.mMapView)) {
            this.mMapView.onLowMemory();
        }
    }

    /**
     * On save instance state.
     *
     * @param outState is outgoing utils bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView saves its state into the same bundle it later receives in onCreate.
        if (NullHelper.isNotEmpty(this.mMapView)) {
            this.mMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Once the Google Map is ready use it to do initial fragment setup.
     *
     * @param googleMap is the map we are working with.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);

        // Plumb up map elements to this class's call backs and give them
        // access to the map.
        this.mBusesElement.setOnBusesElementListener(this);
        this.mTripSolutionElement.setOnTripSolutionElementListener(this);
        this.mTripSolutionElement.setGoogleMap(googleMap);
        renderTripSolution();

        // Execute loading patterns asynchronously.
        new LoadPatternsAsyncTask().execute();
    }

    /**
     * Hide the trip solution elements.
     */
    public void hideTripSolution() {
        this.mTripSolutionElement.hide();
    }

    /**
     * Show the trip solution elements.
     */
    public void showTripSolution() {
        this.mTripSolutionElement.show();
    }

    /**
     * Set trip solution for map to show.
     *
     * @param tripSolution is trip solution to use.
     */
    public void setTripSolution(TripSolution tripSolution) {
        this.mTripSolution = tripSolution;
        // A null trip solution, or one with no steps, leaves the current route selection
        // untouched. Only a solution with steps replaces it.
        if (NullHelper.isNotEmpty(tripSolution) && CollectionUtils.isNotEmpty(this.mTripSolution.getSteps())) {
            // Add all selected routes from this trip solution to the
            // currently selected route map filters.
            this.mSelectedRouteFilters.clear();
            for (TripSolutionStep step : this.mTripSolution.getSteps()) {
                if (NullHelper.isNotEmpty(step.getShortName())) {
                    MapFilter mapFilter = new MapFilter();
                    mapFilter.setId(step.getShortName());
                    mapFilter.setName(step.getShortName());
                    mapFilter.setType(MapFilterType.ROUTE);
                    // These entries are keyed by step id, which is the route id, not by the type
                    // and index key that addFilter uses. removeFilter removes that key as well.
                    this.mSelectedRouteFilters.put(step.getId(), mapFilter);
                }
            }
        }
        renderTripSolution();
    }

    private void renderTripSolution() {

        if (isMapNotReady()) {
            return;
        }

        if (NullHelper.isEmpty(this.mTripSolutionElement)) {
            return;
        }

        if (NullHelper.isEmpty(this.mTripSolution)) {
            return;
        }

        this.mTripSolutionElement.update(mTripSolution);
    }

    /**
     * Call back notifying user clicked map.
     *
     * @param latLng is the position of the click.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        super.onMapClick(latLng);
    }

    /**
     * Call back when the trip solution render is done.
     */
    public void onUpdatedTripSolutionElement() {
        // Once the trip solution is drawn, the map fits only its points.
        zoom(false, false, false, true,false);
    }

    /**
     * Zoom or pan, as needed, the map so the trip solution is in view
     *
     * @param zoomToBuses           zoom to buses
     * @param zoomToNearestStops    zoom to nearest stops
     * @param zoomToCurrentLocation zoom to current location
     * @param zoomToTripSolution    zoom to trip solution
     * @param zoomToPatterns        zoom to patterns
     */
    @SuppressWarnings("unused")
    public void zoom(boolean zoomToBuses, boolean zoomToNearestStops, boolean zoomToCurrentLocation, boolean zoomToTripSolution, boolean zoomToPatterns) {
        // count tells the superclass how many trip points went into the builder. Building
        // LatLngBounds from a builder with no included points throws, so a zero count must be
        // handled there.
        int count = 0;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (zoomToTripSolution && NullHelper.isNotEmpty(this.mTripSolutionElement)) {
            List<LatLng> points = this.mTripSolutionElement.getZoomPoints();
            if (CollectionUtils.isNotEmpty(points)) {
                for (LatLng point : points) {
                    builder.include(point);
                    count++;
                }
            }
        }
        super.zoom(zoomToBuses, zoomToNearestStops, zoomToCurrentLocation, zoomToPatterns, count, builder);
    }

    /**
     * Fetch route filters.
     */
    @SuppressWarnings("unused")
    public void openMapRouteFilter() {
        // Route filters are loaded from the database once. Later opens reuse the cached list and
        // show the dialog directly.
        if (CollectionUtils.isEmpty(this.mRouteFilters)) {
            new ShowRouteMapFiltersAsyncTask().execute();
        } else {
            createMapRouteFilterDialog();
        }
    }

    @SuppressWarnings("unused")
    public void openMapStopFilter() {
        // Stop filters are loaded from the database once. Later opens reuse the cached list and
        // show the dialog directly.
        if (CollectionUtils.isEmpty(this.mStopFilters)) {
            new ShowStopMapFiltersAsyncTask().execute();
        } else {
            createMapStopFilterDialog();
        }
    }

    /**
     * Get the current map filters.
     *
     * @return List<MapFilter>
     */
    private List<MapFilter> getMapFilters() {
        // The result lists every selected route filter first, then every selected stop filter. It
        // is a new list, so callers cannot change the selection maps through it.
        List<MapFilter> filters =
                new ArrayList<>(new ArrayList<>(this.mSelectedRouteFilters.values()).
                        subList(0, this.mSelectedRouteFilters.size()));
        filters.addAll(new ArrayList<>(new ArrayList<>(this.mSelectedStopFilters.values())));
        return filters;
    }

    /**
     * Add filter.
     *
     * @param type  is the type of filter.
     * @param index is the index of the filter.
     */
    private void addFilter(MapFilterType type, int index) {
        // The key is the type's name, an underscore and the dialog row index, so row 3 always maps
        // to the same entry. removeFilter rebuilds the same key, which is why both sides must use
        // this exact format.
        String key = type.getName() + "_" + index;
        switch (type) {
            case ROUTE:
                // Indexes outside the loaded filter list are ignored.
                if (index >= 0 && index < this.mRouteFilters.size()) {
                    MapFilter mapFilter = this.mRouteFilters.get(index);
                    Log.e("filterBug", "Adding filter: " + mapFilter.getId());
                    String id = mapFilter.getId();
                    this.mSelectedRouteFilters.put(key, mapFilter);
                    // Routes not known in memory fall back to a light grey. Color.parseColor
                    // requires a "#RRGGBB"-style string from getColorAsHex.
                    String color = AppMemory.getInstance().doesRouteExist(id) ? AppMemory.getInstance().getRoutesById().get(id).getColorAsHex() : Constants.DEFAULT_ROUTE_COLOR;
                    this.mPatternsElement.showPattern(mapFilter.getRawPatternName(), Color.parseColor(color));
                }
                break;
            case STOP:
                if (index >= 0 && index < this.mStopFilters.size()) {
                    this.mSelectedStopFilters.put(key, this.mStopFilters.get(index));
                }
                break;
        }
    }

    /**
     * Remove filter.
     *
     * @param type  is the type of filter.
     * @param index is the index of hte filter.
     */
    private void removeFilter(MapFilterType type, int index) {
        String key = type.getName() + "_" + index;
        switch (type) {
            case ROUTE:
                if (this.mSelectedRouteFilters.containsKey(key)) {
                    // A key for this index exists only if addFilter passed its range check for the
                    // same index. That makes the lookup valid as long as mRouteFilters has not
                    // been replaced since.
                    MapFilter mapFilter = this.mRouteFilters.get(index);
                    this.mSelectedRouteFilters.remove(key);
                    // A trip solution's entry for the same route is keyed by the route id.
                    this.mSelectedRouteFilters.remove(mapFilter.getId());
                    this.mPatternsElement.hidePattern(mapFilter.getRawPatternName());
                }
                break;
            case STOP:
                if (this.mSelectedStopFilters.containsKey(key)) {
                    this.mSelectedStopFilters.remove(key);
                }
                break;
        }
    }

    /**
     * Get filter items by type.
     *
     * @param type is type of filter to return.
     * @return String[] of filters.
     */
    private String[] getFilterItems(MapFilterType type) {
        List<String> items = new ArrayList<>();
        List<MapFilter> filters = new ArrayList<>();
        switch (type) {
            case ROUTE:
                filters = this.mRouteFilters;
                break;
            case STOP:
                filters = this.mStopFilters;
                break;
        }
        if (CollectionUtils.isNotEmpty(filters)) {
            for (MapFilter filter : filters) {
                items.add(filter.getName());
            }
        }
        // An empty or missing filter list yields an empty array, giving a dialog with no rows.
        return items.toArray(new String[items.size()]);
    }

    /**
     * Get selected filter items.
     *
     * @param type is type.
     * @return boolean[] of selected filter items.
     */
    private boolean[] getSelectedFilterItems(MapFilterType type) {
        List<Boolean> items = new ArrayList<>();
        List<MapFilter> filters = new ArrayList<>();
        List<MapFilter> selectedFilters = new ArrayList<>();
        switch (type) {
            case ROUTE:
                filters = this.mRouteFilters;
                selectedFilters = new ArrayList<>(this.mSelectedRouteFilters.values());
                break;
            case STOP:
                filters = this.mStopFilters;
                selectedFilters = new ArrayList<>(this.mSelectedStopFilters.values());
                break;
        }
        if (CollectionUtils.isNotEmpty(filters)) {
            for (MapFilter filter : filters) {
                // A row shows as checked only when a selected filter equals the row's filter under
                // MapFilter.equals. This array and getFilterItems iterate the same list in the
                // same order, so their lengths and indexes line up as setMultiChoiceItems needs.
                items.add(selectedFilters.contains(filter));
            }
        }
        return ArrayHelper.toPrimitiveArray(items);
    }

    private AlertDialog mMapRouteFilterDialog;

    /**
     * Create map filter dialog.
     */
    private void createMapRouteFilterDialog() {
        // Make utils state for map route list.
        String[] items = getFilterItems(MapFilterType.ROUTE);
        boolean[] selectedItems = getSelectedFilterItems(MapFilterType.ROUTE);
        // Configure the map route filter dialog.
        ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), R.style.MyAlertDialog);
        if (NullHelper.isEmpty(context)) {
            return;
        }
        AlertDialog.Builder dialogBuilder;
        try {
            dialogBuilder = new AlertDialog.Builder(context);
        } catch (Exception e) {
            Log.e(TAG, "Error creating map filter dialog: ", e);
            return;
        }
        dialogBuilder.setTitle("Select Routes");
        dialogBuilder.setMultiChoiceItems(items, selectedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    addFilter(MapFilterType.ROUTE, which);
                } else {
                    removeFilter(MapFilterType.ROUTE, which);
                }
            }
        });
        dialogBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // After the dialog closes, the map fits the visible patterns if any are shown.
                // Otherwise it falls back to buses, nearest stops and current location.
                if (mPatternsElement.showingPatterns()) {
                    zoom(false, false, false, false,true);
                } else {
                    zoom(true, true, true, false,false);
                }
            }
        });
        // Creating and showing a dialog for a detached or finishing activity fails, so the dialog
        // is dropped. mMapRouteFilterDialog then keeps any earlier dialog.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        this.mMapRouteFilterDialog = dialogBuilder.create();
        this.mMapRouteFilterDialog.show();
    }

    @Override
    public void refresh(long now) {
        // Bus states are computed with the current route and stop selection, so a filter change
        // takes effect on the next refresh.
        BusStates.update(now, getMapFilters(), this.latency);
    }

    @Override
    public void update(boolean forceRedraw) {
        if (isMapNotReady()) {
            return;
        }
        // The spinner is hidden only once the buses element reports a successful update. It stays
        // visible until the first buses arrive.
        if (this.mBusesElement.update(getMapFilters(), BusStates.getBusesNow(),forceRedraw, true)) {
            mLoadingSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Not used.
     */
    public void onFilteredBusesElement() {
        // No implementation.
    }

    /**
     * Not used.
     */
    public void onAddedBusesElement() {
        // No implementation.
    }

    private AlertDialog mMapStopFilterDialog;

    private void createMapStopFilterDialog() {
        // Make utils state for stops list.
        String[] items = getFilterItems(MapFilterType.STOP);
        boolean[] selectedItems = getSelectedFilterItems(MapFilterType.STOP);
        // Configure the map stop filter dialog.
        ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), R.style.MyAlertDialog);
        AlertDialog.Builder dialogBuilder;
        try {
            dialogBuilder = new AlertDialog.Builder(context);
        } catch (Exception e) {
            Log.e(TAG, "Error creating map filter dialog: ", e);
            return;
        }
        dialogBuilder.setTitle("Select Stops");
        dialogBuilder.setMultiChoiceItems(items, selectedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    addFilter(MapFilterType.STOP, which);
                } else {
                    removeFilter(MapFilterType.STOP, which);

                }
            }
        });
        dialogBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // Creating and showing a dialog for a detached or finishing activity fails, so the dialog
        // is dropped. mMapStopFilterDialog then keeps any earlier dialog.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        this.mMapStopFilterDialog = dialogBuilder.create();
        this.mMapStopFilterDialog.show();
    }

    /**
     * Load map filters asynchronously.
     */
    private class ShowRouteMapFiltersAsyncTask {

        /**
         * Field initializers run when the task is constructed, so the pattern names are read on
         * the calling (main) thread, not inside the background work.
         */
        List<String> rawPatternNames = mPatternsElement.getPatternNames();

        protected void execute() {
            // Each call makes its own single-thread executor. The result is posted to the main
            // looper, so mRouteFilters is written and the dialog created on the UI thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper()); // UI Thread
            executor.execute(() -> {
                //background thread where synchronous execution will happen
                List<MapFilter> result = doInBackground();
                handler.post(() -> {
                    //UI Thread work here
                    onPostExecute(result);
                });
            });
            executor.shutdown();
        }

        /**
         * Show map filters.
         */
        protected List<MapFilter> doInBackground() {
            // Returns the cached list when one exists, so the database is queried only while no
            // route filters are loaded.
            if (CollectionUtils.isNotEmpty(mRouteFilters)) {
                return mRouteFilters;
            }

            // Runs on the background executor, since database queries must stay off the main
            // thread.
            AppDatabase database = AppDatabase.getInstance(AppSingleton.getInstance().getApplicationContext());
            List<com.selrizo.transit.storage.database.entity.Route> routes = database.routeDao().selectAll();
            List<MapFilter> routeFilters = new ArrayList<>();
            for (com.selrizo.transit.storage.database.entity.Route route : routes) {
                MapFilter filter = Mapper.mapItToo(route);
                filter.setRawPatternName(getRawPatternName(filter.getName()));
                routeFilters.add(filter);
            }
            return routeFilters;
        }

        /**
         * Post execute.
         *
         * @param filters are filters to add.
         */
        protected void onPostExecute(List<MapFilter> filters) {
            // Replaces the cached list, so later dialog indexes refer to this list.
            mRouteFilters = filters;
            createMapRouteFilterDialog();
        }

        private String getRawPatternName(String shortId) {
            for (String rawPatternName : rawPatternNames) {
                // shortId must have at least six characters, or substring throws; only the part
                // after the sixth character is matched, and the first raw pattern name containing
                // it wins. With no match, the short id itself is used as the pattern name.
                if (rawPatternName.contains(shortId.substring(6))) {
                    return rawPatternName;
                }
            }
            return shortId;
        }
    }

    private class ShowStopMapFiltersAsyncTask {

        protected void execute() {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper()); // UI Thread
            executor.execute(() -> {
                //background thread where synchronous execution will happen
                List<MapFilter> result = doInBackground();
                handler.post(() -> {
                    //UI Thread work here
                    onPostExecute(result);
                });
            });
            executor.shutdown();
        }

        /**
         * Show map filters.
         */
        protected List<MapFilter> doInBackground() {
            if (CollectionUtils.isNotEmpty(mStopFilters)) {
                return mStopFilters;
            }

            // Runs on the background executor, since database queries must stay off the main
            // thread.
            AppDatabase database = AppDatabase.getInstance(AppSingleton.getInstance().getApplicationContext());
            List<Stop> stops = database.stopDao().selectAll();
            List<MapFilter> stopFilters = new ArrayList<>();
            for (Stop stop : stops) {
                stopFilters.add(Mapper.mapItToo(stop));
            }
            return stopFilters;
        }

        /**
         * Post execute.
         *
         * @param filters are filters to add.
         */
        protected void onPostExecute(List<MapFilter> filters) {
            // Replaces the cached list, so later dialog indexes refer to this list.
            mStopFilters = filters;
            createMapStopFilterDialog();
        }
    }

    /**
     * Load patterns asynchronously.
     */
    private class LoadPatternsAsyncTask {

        protected void execute() {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper()); // UI Thread
            executor.execute(() -> {
                //background thread where synchronous execution will happen
                List<Pattern> result = doInBackground();
                handler.post(() -> {
                    //UI Thread work here
                    onPostExecute(result);
                });
            });
            executor.shutdown();
        }

        /**
         * Show map patterns.
         *
         * @return List of map patterns.
         */
        protected List<Pattern> doInBackground() {
            List<Pattern> patterns = new ArrayList<>();

            // If we have something in memory just return that.
            Map<String, Pattern> patternsMap = AppMemory.getInstance().getPatternsByName();
            // Patterns already held in memory take priority, and the database is read only when
            // that map is null or empty.
            if (patternsMap != null && !patternsMap.isEmpty()) {
                patterns = new ArrayList<>(patternsMap.values());
            } else {

                AppDatabase database = AppDatabase.getInstance(AppSingleton.getInstance().getApplicationContext());
                List<com.selrizo.transit.storage.database.entity.Pattern> patternRecords = database.patternDao().selectAll();
                if (CollectionUtils.isNotEmpty(patternRecords)) {
                    for (com.selrizo.transit.storage.database.entity.Pattern patternRecord : patternRecords) {
                        List<PatternPoint> patternPointRecords = database.patternPointDao().selectByPatternId(patternRecord.getId());
                        // Patterns with no points are skipped, so every returned pattern has
                        // geometry to draw.
                        if (CollectionUtils.isNotEmpty(patternPointRecords)) {
                            Pattern pattern = DbToModelMapper.mapIt(patternRecord, patternPointRecords);
                            patterns.add(pattern);
                        }
                    }
                }
            }
            return patterns;
        }

        /**
         * Update pattern element.
         *
         * @param patterns are patterns to add.
         */
        protected void onPostExecute(List<Pattern> patterns) {
            // Delivers the patterns on the UI thread. An empty list is still passed to the
            // element.
            if (NullHelper.isNotEmpty(mPatternsElement)) {
                mPatternsElement.update(patterns);
            }
        }
    }
}
