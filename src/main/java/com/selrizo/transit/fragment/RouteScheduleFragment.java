/*
 * Shows one scheduled trip of a route as a page. The page has a list of the trip's stops and a map
 * with one marker per stop and the route's line, and page 0 also shows live buses. onCreate reads
 * the arguments set by newInstance. onCreateView fills the list and requests the map, and
 * onMapReady draws the markers and starts bus updates. A list row and its marker share one index,
 * the stop's place in the trip's stop list, so a tap on either side finds its counterpart through
 * mMarkersBySequence. Bus updates run on their own thread, started by startMapUpdate and stopped
 * in onStop. refresh loads bus states for this route and update draws them.
 */
package com.selrizo.transit.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrizo.transit.Constants;
import com.selrizo.transit.R;
import com.selrizo.transit.activity.StopActivity;
import com.selrizo.transit.adapter.RouteScheduleStopItemAdapter;
import com.selrizo.transit.api.centralsystem.models.dtos.LocationDto;
import com.selrizo.transit.extension.IRecyclerViewItemClickListener;
import com.selrizo.transit.extension.RecyclerViewItemClickListener;
import com.selrizo.transit.helper.IconHelper;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.map.MapElement;
import com.selrizo.transit.map.MapElementType;
import com.selrizo.transit.model.BusStates;
import com.selrizo.transit.model.MapFilter;
import com.selrizo.transit.model.MapFilterType;
import com.selrizo.transit.model.RouteSchedule;
import com.selrizo.transit.model.TripStop;
import com.selrizo.transit.storage.AppSharedPreferences;
import com.selrizo.transit.thread.MapUpdateThread;
import com.selrizo.transit.viewholder.RouteTripStopItemViewHolder;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class RouteScheduleFragment extends MapViewFragment {

    private static final String TAG = "com.selrizo.transit.fragment.RouteScheduleFragment";
    private static final String ARG_PAGE_INDEX = RouteScheduleFragment.class.getCanonicalName() + ".ARG_PAGE_INDEX";
    private static final String ARG_PAGE_SIZE = RouteScheduleFragment.class.getCanonicalName() + ".ARG_PAGE_SIZE";
    private static final String ARG_ROUTE_SCHEDULE = RouteScheduleFragment.class.getCanonicalName() + ".ARG_ROUTE_SCHEDULE";

    private static final Integer DEFAULT_MAP_ZOOM = 15;
    private static final Double DEFAULT_LATITUDE = 37.229763;
    private static final Double DEFAULT_LONGITUDE = -80.415036;
    private static final LatLng DEFAULT_LOCATION = new LatLng(DEFAULT_LATITUDE, DEFAULT_LONGITUDE);
    private static final Integer MARKER_SEQUENCE_OFFSET = 1000;

    private int mPageIndex;
    private int mPageSize;

    /**
     * Holds both the trip and the route. The trip's stops fill the list and the markers. The
     * route's color, polyline, id and name are used for the line and the bus filter.
     */
    private RouteSchedule mRouteSchedule;

    /**
     * Maps a stop's index in the trip's stop list to its marker. The same index is the adapter
     * position and the marker tag's id. It is cleared in onMapReady before the markers are
     * redrawn.
     */
    private SparseArray<Marker> mMarkersBySequence = new SparseArray<>();
    private RouteScheduleStopItemAdapter mRouteScheduleStopItemAdapter;

    private TextView mPagerStatusTextView;
    private RecyclerView mRecyclerView;

    /**
     * Null until startMapUpdate first runs, which only page 0 does from onMapReady. onStart treats
     * a non-null value as the sign that this page has live updates to resume.
     */
    private MapUpdateThread mMapUpdateThread;

    /**
     * The values are stored as Serializable, so onCreate must read them back with getSerializable
     * and a cast. The page index is zero-based, and the page size is the number of trips offered
     * across the pages.
     */
    public static RouteScheduleFragment newInstance(int pageIndex, int pageSize, RouteSchedule item) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_PAGE_INDEX, pageIndex);
        args.putSerializable(ARG_PAGE_SIZE, pageSize);
        args.putSerializable(ARG_ROUTE_SCHEDULE, item);
        RouteScheduleFragment fragment = new RouteScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created only when arguments exist. Later use of mRouteSchedule and the
        // adapter relies on them being present.
        if (NullHelper.isNotEmpty(getArguments())) {
            mPageIndex = (int) getArguments().getSerializable(ARG_PAGE_INDEX);
            Log.e("index", mPageIndex +"");
            mPageSize = (int) getArguments().getSerializable(ARG_PAGE_SIZE);
            mRouteSchedule = (RouteSchedule) getArguments().getSerializable(ARG_ROUTE_SCHEDULE);

            mRouteScheduleStopItemAdapter = new RouteScheduleStopItemAdapter();
        }

        // The preference is in seconds (the settings screen offers 10 to 60), so 30 becomes a
        // latency of 30000 milliseconds, which refresh passes to BusStates.update.
        latency = new AppSharedPreferences(getContext()).getBusUpdateFrequency() * 1000;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_route_schedule, container, false);

        mLoadingSpinner = v.findViewById(R.id.loadingPanel);
        mMapView = v.findViewById(R.id.fragmentRouteSchedule_mapView);
        // The MapView has to receive the fragment's onCreate before use. getMapAsync later calls
        // onMapReady on this fragment once the map is loaded.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);

        mPagerStatusTextView = v.findViewById(R.id.fragmentRouteSchedule_pagerStatusTextView);
        mRecyclerView = v.findViewById(R.id.fragmentRouteSchedule_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter built in onCreate stays empty until populate hands it the stops.
        mRecyclerView.setAdapter(mRouteScheduleStopItemAdapter);
        // A tap and a long press do the same thing: select the stop and move the map to its
        // marker.
        mRecyclerView.addOnItemTouchListener(new RecyclerViewItemClickListener(getContext(), mRecyclerView, new IRecyclerViewItemClickListener() {

            @Override
            public void onClick(View v, int position) {
                onRecyclerViewItemClick(position);
            }

            @Override
            public void onLongClick(View v, int position) {
                onRecyclerViewItemClick(position);
            }
        }));

        // Fills only the list and the status text. Drawing the map happens in onMapReady.
        populate();

        return v;
    }

    // EVENTS //////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);

        // A newly ready map has no markers, so entries left from an earlier map are dropped before
        // populateMap refills the index.
        mMarkersBySequence.clear();

        populateMap();

        // Only the first page polls live buses. Other pages have no bus update that would hide the
        // spinner, so it is hidden here.
        if(mPageIndex == 0) {
            startMapUpdate();
        }
        else {
            mLoadingSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * The bus updates stop while the screen is hidden, and start again when it shows. A page that
     * closes is stopped first, so its updates don't poll after the screen closes.
     */
    @Override
    public void onStart() {
        super.onStart();
        // mMapUpdateThread is set only once startMapUpdate has run, so pages other than the first
        // stay without updates when the screen shows again.
        if (NullHelper.isNotEmpty(mMapUpdateThread)) {
            startMapUpdate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopMapUpdate();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        clearSelection();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        if (NullHelper.isEmpty(marker)) {
            return false;
        }

        // unhighlight currently selected element
        int currentlySelected = mRouteScheduleStopItemAdapter.getSelectedPosition();
        // findViewHolderForAdapterPosition gives null when that row is not laid out on screen, so
        // the holder handed to the adapter may be null.
        RouteTripStopItemViewHolder previousHolder = (RouteTripStopItemViewHolder) mRecyclerView.findViewHolderForAdapterPosition(currentlySelected);
        mRouteScheduleStopItemAdapter.unhighlightPosition(previousHolder);

        // The tag's id is the stop's index set in populateMap, so it parses straight to an adapter
        // position. For example, the third stop has id "2" and selects row 2.
        int position = Integer.parseInt(((MapElement)marker.getTag()).getId());
        // highlight selected element
        RouteTripStopItemViewHolder selectedHolder = (RouteTripStopItemViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
        mRouteScheduleStopItemAdapter.setSelectedPosition(position);
        mRouteScheduleStopItemAdapter.highlightPosition(selectedHolder);

        // scroll to selected element in recycler ScrollView
        mRecyclerView.scrollToPosition(position);

        // show default info window
        // allow default action provided
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        if (NullHelper.isEmpty(marker)) {
            return;
        }

        // get associated stop
        int position = Integer.parseInt(((MapElement)marker.getTag()).getId());
        // Same lookup as onMarkerClick: the marker id gives the adapter position, and that gives
        // the TripStop whose stop id opens its schedule.
        TripStop item = mRouteScheduleStopItemAdapter.getItem(position);
        if (NullHelper.isNotEmpty(item)) {
            openStop(item.getStopId());
        }
    }

    // HELPERS /////////////////////////////////////////////////////////////////////////////////////

    private void onRecyclerViewItemClick(int position) {

        // ignore if already selected
        if (position == mRouteScheduleStopItemAdapter.getSelectedPosition()) {
            return;
        }

        // otherwise, unhighlight if someone else is already selected
        clearSelection();

        // find the marker for the selected RecyclerViewHolder
        Marker marker = getMarker(position);
        // A position with no marker, such as one tapped before the map has drawn, only clears the
        // earlier selection and skips the popup and the camera move.
        if (NullHelper.isNotEmpty(marker)) {

            // show selection popup
            marker.showInfoWindow();

            // animate camera to selected marker
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()), 500, null);
        }
    }

    private void startMapUpdate() {
        // An earlier runner is told to terminate before its reference is replaced. Without this,
        // the old runner would keep going with no reference left to stop it.
        stopMapUpdate();

        // create new map update runnable to add bus markers
        mMapUpdateThread = new MapUpdateThread(this);

        // start map update runnable
        new Thread(mMapUpdateThread).start();
    }

    private void stopMapUpdate() {
        if (NullHelper.isNotEmpty(mMapUpdateThread)) {
            // Only signals the runner. The reference is kept, which onStart relies on to restart
            // updates.
            mMapUpdateThread.terminate();
        }
    }

    private void populate() {
        // Guards against a schedule with no trip or no stops. The list and the status text then
        // stay as laid out.
        if (NullHelper.isEmpty(mRouteSchedule.getTrip()))
        {
            return;
        }

        if (CollectionUtils.isEmpty(mRouteSchedule.getTrip().getStops()))
        {
            return;
        }

        int color = Color.parseColor(mRouteSchedule.getTrip().getRouteColorAsHex());
        // The page index is zero-based, so index 0 of 5 reads "Viewing trip (1) of the next (5)
        // scheduled trips."
        String statusMessage = "Viewing trip (" + Integer.toString(mPageIndex + 1) + ") of the next (" + Integer.toString(mPageSize) + ") scheduled trips.";
        mPagerStatusTextView.setTextColor(color);
        mPagerStatusTextView.setText(statusMessage);

        // Hands over the same stop list, in the same order, that populateMap uses for marker
        // indexes. This keeps rows and markers aligned.
        mRouteScheduleStopItemAdapter.update(mRouteSchedule.getTrip().getStops());
    }

    private void populateMap() {
        if (!mIsMapReady) {
            return;
        }

        if (NullHelper.isEmpty(mRouteSchedule.getTrip())) {
            return;
        }

        if (NullHelper.isEmpty(mRouteSchedule.getTrip().getStops())) {
            return;
        }

        // calendar used to format each stop's calculated departure time
        final Calendar calendar = Calendar.getInstance();
        boolean areDeparturesCalculated;

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        int sequence = 0;
        for (TripStop t : mRouteSchedule.getTrip().getStops()) {
            // A departure of zero or less counts as not calculated and gives an empty time line in
            // the popup. The single calendar is reset for each stop.
            areDeparturesCalculated = (t.getCalculatedDeparture() > 0);

            calendar.setTimeInMillis(t.getCalculatedDeparture().longValue());

            LatLng stopLocation = new LatLng(t.getStopLatitude(), t.getStopLongitude());
            // Each stop marker uses the trip stop's own route color, while the polyline below uses
            // the route's color.
            BitmapDescriptor icon = IconHelper.getColoredIcon(
                    android.R.drawable.presence_invisible,
                    Color.parseColor(t.getRouteColorAsHex()));

            // create a marker from the stop object
            MarkerOptions options = new MarkerOptions();
            // Centering the anchor puts the icon's middle on the stop's coordinates.
            options.anchor(0.5f, 0.5f);
            options.position(stopLocation);
            options.icon(icon);

            // The id is the stop's index as text, which onMarkerClick and onInfoWindowClick parse
            // back into an adapter position.
            MapElement markerTag = new MapElement(String.valueOf(sequence), MapElementType.STOP);
            markerTag.setPrimaryText(t.getStopName() + " (#" + t.getStopId()  + ")");
            markerTag.setSecondaryText(areDeparturesCalculated ? Constants.STOP_TIME_FORMAT.format(calendar.getTime()) : "");
            markerTag.setTertiaryText("{Click for Stop Schedule}");

            // Each stop widens the bounds. The stop list is non-empty here, so build() below has
            // the one or more points that LatLngBounds.Builder requires.
            builder.include(stopLocation);

            // get the google map marker instance
            Marker marker = mGoogleMap.addMarker(options);
            marker.setTag(markerTag);

            // The key is the sequence counter, not the stop id, so repeated stop ids in a trip
            // still get separate markers.
            mMarkersBySequence.put(sequence, marker);

            sequence++;
        }

        int color = Color.parseColor(mRouteSchedule.getRoute().getColorAsHex());

        // create the polyline segments as PolyLines
        PolylineOptions polyLineOptions = new PolylineOptions();
        polyLineOptions.width(7);
        polyLineOptions.color(color);

        // The line is drawn only when the route has polyline points. Stop markers are drawn either
        // way.
        if (NullHelper.isNotEmpty(mRouteSchedule.getRoute().getPolyline())) {
            for (LocationDto o : mRouteSchedule.getRoute().getPolyline()) {
                LatLng latLng = new LatLng(o.getLatitude(), o.getLongitude());
                polyLineOptions.add(latLng);
            }

            mGoogleMap.addPolyline(polyLineOptions);
        }

        if (NullHelper.isEmpty(mMapView)) {
            return;
        }

        // The padding scales with the larger measured side. When neither side is measured it falls
        // back to 320, which also stands in for an unmeasured side. Example: 1080x1920 gives size
        // 1920 and padding 230.
        int width = mMapView.getMeasuredWidth();
        int height = mMapView.getMeasuredHeight();
        int size = 320;
        if (width > 0 && height > 0) {
            size = Math.max(width, height);
        }
        else if (width > 0 && height <= 0) {
            size = width;
        }
        else if (width <= 0 && height > 0) {
            size = height;
        }

        int padding = (int) (size*0.12);  // 12%

        // configure camera target to encompass all geo points captured above
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), width > 0 ? width : size, height > 0 ? height : size, padding);
        // A failed camera move is ignored, leaving the markers drawn and the camera where it was.
        try {
            mGoogleMap.animateCamera(cu);
        }
        catch (Exception ignore) {

        }
    }

    private void clearSelection() {
        if (NullHelper.isEmpty(mRouteScheduleStopItemAdapter)) {
            return;
        }

        int currentlySelected = mRouteScheduleStopItemAdapter.getSelectedPosition();

        // hide selection popup
        Marker previousSelection = getMarker(currentlySelected);
        if (NullHelper.isNotEmpty(previousSelection)) {
            previousSelection.hideInfoWindow();
        }

        // nothing to unhighlight without the list
        if (NullHelper.isEmpty(mRecyclerView) || NullHelper.isEmpty(mRouteScheduleStopItemAdapter))
        {
            return;
        }

        // unhighlight view holder
        RouteTripStopItemViewHolder previousHolder = (RouteTripStopItemViewHolder) mRecyclerView.findViewHolderForAdapterPosition(currentlySelected);
        // Clearing the stored position means a later tap on the same row is not ignored by
        // onRecyclerViewItemClick.
        mRouteScheduleStopItemAdapter.clearSelectedPosition();
        mRouteScheduleStopItemAdapter.unhighlightPosition(previousHolder);
    }

    private void openStop(String stopId) {

        Intent intent = new Intent(getContext(), StopActivity.class);
        // The stop id travels under the key "EXTRA_STOP_ID", so the opened activity has to read
        // that same key.
        intent.putExtra("EXTRA_STOP_ID", stopId);

        // start activity
        startActivity(intent);
    }

    private Marker getMarker(int position) {
        // A position that was never drawn gives null, and callers check for null before using the
        // marker.
        return (mMarkersBySequence.indexOfKey(position) >=0 ? mMarkersBySequence.get(position) : null);
    }

    private List<MapFilter> getMapFilters() {
        MapFilter mapFilter = new MapFilter();
        // Both refresh and update pass on this single ROUTE filter, so loading and drawing buses
        // both work from this one route.
        mapFilter.setId(mRouteSchedule.getRoute().getId());
        mapFilter.setName(mRouteSchedule.getRoute().getLongName());
        mapFilter.setType(MapFilterType.ROUTE);

        return Collections.singletonList(mapFilter);
    }

    @Override
    public void refresh(long currentTimeInMillis) {
        // Loads bus states for this route at the given time. latency is the update period in
        // milliseconds set in onCreate.
        BusStates.update(currentTimeInMillis, getMapFilters(), latency);
    }

    @Override
    public void update(boolean forceDraw) {
        if (isMapNotReady()) {
            return;
        }

        boolean initialized = mBusesElement.update(
                getMapFilters(),
                BusStates.getBusesNow(),
                forceDraw,
                false);

        // The spinner is hidden only once the bus layer reports it has been set up. Until then it
        // stays visible on page 0.
        if (initialized) {
            mLoadingSpinner.setVisibility(View.GONE);
        }
    }
}
