/*
 * Draws one trip itinerary on a Google map as markers and coloured polylines, and keeps handles to
 * them so they can be hidden, shown, cleared or used for zooming. update() wipes the previous
 * drawing and adds a green start marker. It then adds up to two markers per step at the step's
 * start and end coordinates, a red end marker, and one polyline per step decoded from that step's
 * encoded path. Route colours and stop names are looked up in the AppMemory singleton by route
 * short name and stop id. setGoogleMap must run first: update returns early without a map, and
 * addMarker uses the icons that setGoogleMap loads.
 */
package com.selrizo.transit.map;

import android.graphics.Color;

import com.selrizo.transit.R;
import com.selrizo.transit.api.centralsystem.enums.TravelType;
import com.selrizo.transit.helper.IconHelper;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.model.Pattern;
import com.selrizo.transit.model.PatternPoint;
import com.selrizo.transit.model.Route;
import com.selrizo.transit.model.Stop;
import com.selrizo.transit.model.TripSolution;
import com.selrizo.transit.model.TripSolutionStep;
import com.selrizo.transit.storage.AppMemory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class TripSolutionElement {
	/**
	 * Callback fired at the end of update once the new markers and polylines are on the map; it is
	 * not fired when update returns early.
	 */
	public interface OnTripSolutionElementListener {
		void onUpdatedTripSolutionElement();
	}

	@SuppressWarnings("unused")
	private static final String TAG = TripSolutionElement.class.getName();

	private GoogleMap mGoogleMap;
	private BitmapDescriptor mStopIcon;
	private BitmapDescriptor mTimeStopIcon;
	private OnTripSolutionElementListener mListener;
	/**
	 * These hold the drawing from the latest update; clear() removes the drawings from the map and
	 * empties both lists, while hide/show toggle them in place.
	 */
	private List<Polyline> mPolylines = new ArrayList();
	private List<Marker> mMarkers = new ArrayList();
	/**
	 * Kept across updates so that a redraw while hidden stays hidden; starts true.
	 */
	private boolean mVisible = true;

	public void setOnTripSolutionElementListener(OnTripSolutionElementListener listener) {
		mListener = listener;
	}

	public void setGoogleMap(GoogleMap googleMap) {
		mGoogleMap = googleMap;
		// The stop and time-stop icons are built here, so markers that use them need this call
		// before update.
		mTimeStopIcon = BitmapDescriptorFactory.fromResource(android.R.drawable.presence_away);
		mStopIcon = BitmapDescriptorFactory.fromResource(R.mipmap.bt_stop_for_details);
	}

	public void hide() {
		mVisible = false;
		hideMarkers();
		hidePolylines();
	}

	public void show() {
		mVisible = true;
		showMarkers();
		showPolylines();
	}

	/**
	 * Returns only marker positions, not polyline vertices, in the order the markers were added;
	 * the list is empty when nothing is drawn.
	 */
	public List<LatLng> getZoomPoints() {
		List<LatLng> points = new ArrayList();
		if (CollectionUtils.isNotEmpty(mMarkers)) {
			for (Marker marker : mMarkers) {
				points.add(marker.getPosition());
			}
		}
		return points;
	}

	public void update(TripSolution tripSolution) {
		// Any missing input leaves the current drawing untouched and skips the listener.
		if (NullHelper.isEmpty(mGoogleMap)) {
			return;
		}
		if (NullHelper.isEmpty(tripSolution)) {
			return;
		}
		if (CollectionUtils.isEmpty(tripSolution.getSteps())) {
			return;
		}

		// Old markers and polylines are removed first so repeated updates do not stack drawings.
		clear();

		List<Pattern> patterns = new ArrayList();

		// create starting point
		createStartPoint(tripSolution, tripSolution.getSteps().get(0));

		// create in between patterns and points
		for (TripSolutionStep tripSolutionStep : tripSolution.getSteps()) {
			// Each step adds up to two markers, so a 3-step trip yields at most 1 + 6 + 1 = 8
			// markers; where a step ends at the next one's start, their markers overlap.
			createInBetweenPoint(tripSolution, tripSolutionStep);

			Pattern pattern = new Pattern();
			pattern.setId(tripSolutionStep.getId());
			pattern.setName(tripSolutionStep.getId());
			// One pattern per step, in step order, so each polyline matches its step.
			patterns.add(convertTripSolutionPathToPattern(tripSolutionStep));
		}

		// create ending point
		createEndPoint(tripSolution, tripSolution.getSteps().get(tripSolution.getSteps().size() - 1));

		createPolylines(patterns);

		// Markers are set visible in addMarker and polylines are visible by default, so the stored
		// flag is reapplied to match the last hide or show call.
		if (mVisible) {
			show();
		} else {
			hide();
		}

		if (NullHelper.isNotEmpty(mListener)) {
			mListener.onUpdatedTripSolutionElement();
		}
	}

	/**
	 * Placed at the first step's start coordinates; addMarker checks the start flag before the
	 * bus-stop flag, so this point gets the green pin rather than the stop icon. The name falls
	 * back to "Origin" when there is no start address.
	 */
	private void createStartPoint(TripSolution tripSolution, TripSolutionStep tripSolutionStep) {
		PatternPoint patternPoint = new PatternPoint();
		patternPoint.setLatitude(tripSolutionStep.getStartLatitude());
		patternPoint.setLongitude(tripSolutionStep.getStartLongitude());
		patternPoint.setIsBusStop(true);
		patternPoint.setIsTimePoint(false);
		patternPoint.setIsStartPoint(true);
		patternPoint.setIsEndPoint(false);
		patternPoint.setColor(Color.GREEN);
		patternPoint.setName(NullHelper.isNotEmpty(tripSolution.getStartAddress()) ? tripSolution.getStartAddress() : "Origin");
		addMarker(patternPoint);
	}

	/**
	 * Placed at the last step's end coordinates; the end flag outranks the bus-stop flag in
	 * addMarker, giving the red pin. The name falls back to "Destination".
	 */
	private void createEndPoint(TripSolution tripSolution, TripSolutionStep tripSolutionStep) {
		PatternPoint patternPoint = new PatternPoint();
		patternPoint.setLatitude(tripSolutionStep.getEndLatitude());
		patternPoint.setLongitude(tripSolutionStep.getEndLongitude());
		patternPoint.setIsBusStop(true);
		patternPoint.setIsTimePoint(false);
		patternPoint.setIsStartPoint(false);
		patternPoint.setIsEndPoint(true);
		patternPoint.setColor(Color.RED);
		patternPoint.setName(NullHelper.isNotEmpty(tripSolution.getEndAddress()) ? tripSolution.getEndAddress() : "Destination");
		addMarker(patternPoint);
	}

	private void createInBetweenPoint(TripSolution tripSolution, TripSolutionStep tripSolutionStep) {
		// Only TRANSIT steps get stop markers in the route colour; for any other type the bus-stop
		// flag is false, so addMarker draws nothing for them unless PatternPoint's defaults set
		// the start or end flag.
		boolean isTransit = tripSolutionStep.getType() == TravelType.TRANSIT;
		boolean isWalk = tripSolutionStep.getType() == TravelType.WALKING;

		String departureStopId = "";
		String departureStopName = "";
		// A stop named Main St with id 123 gives the label "Main St(#123)"; a missing or unknown
		// id leaves both strings empty.
		if (NullHelper.isNotEmpty(tripSolutionStep.getDepartureStopId())) {
			Stop stop = getStop(tripSolutionStep.getDepartureStopId());
			if (NullHelper.isNotEmpty(stop)) {
				departureStopId = stop.getId();
				departureStopName = stop.getName() + "(#" + stop.getId() + ")";
			}
		}

		String arrivalStopId = "";
		String arrivalStopName = "";
		if (NullHelper.isNotEmpty(tripSolutionStep.getArrivalStopId())) {
			Stop stop = getStop(tripSolutionStep.getArrivalStopId());
			if (NullHelper.isNotEmpty(stop)) {
				arrivalStopId = stop.getId();
				arrivalStopName = stop.getName() + "(#" + stop.getId() + ")";
			}
		}

		// Stays black unless the step's short name matches a cached route; the route's hex string,
		// such as "#FF0000", goes through Color.parseColor, which throws on a string it cannot
		// parse.
		int color = Color.BLACK;
		if (NullHelper.isNotEmpty(tripSolutionStep.getShortName())) {
			Route route = getRoute(tripSolutionStep.getShortName());
			if (NullHelper.isNotEmpty(route)) {
				color = Color.parseColor(route.getColorAsHex());
			}
		}

		PatternPoint patternPointDepartureStop = new PatternPoint();
		patternPointDepartureStop.setLatitude(tripSolutionStep.getStartLatitude());
		patternPointDepartureStop.setLongitude(tripSolutionStep.getStartLongitude());
		patternPointDepartureStop.setIsBusStop(isTransit && !isWalk);
		patternPointDepartureStop.setIsTimePoint(false);
		patternPointDepartureStop.setColor(isTransit && !isWalk ? color : Color.BLACK);
		patternPointDepartureStop.setId(tripSolutionStep.getId());
		patternPointDepartureStop.setStopId(departureStopId);
		patternPointDepartureStop.setName(departureStopName);
		addMarker(patternPointDepartureStop);

		PatternPoint patternPointArrivalStop = new PatternPoint();
		patternPointArrivalStop.setLatitude(tripSolutionStep.getEndLatitude());
		patternPointArrivalStop.setLongitude(tripSolutionStep.getEndLongitude());
		patternPointArrivalStop.setIsBusStop(isTransit && !isWalk);
		patternPointArrivalStop.setIsTimePoint(false);
		patternPointArrivalStop.setColor(isTransit && !isWalk ? color : Color.BLACK);
		patternPointArrivalStop.setStopId(arrivalStopId);
		patternPointArrivalStop.setName(arrivalStopName);
		addMarker(patternPointArrivalStop);
	}

	/**
	 * Chooses the icon and MapElement type by flag priority: start, then end, then time point,
	 * then bus stop. A point with none of these flags set gets no marker.
	 */
	private void addMarker(PatternPoint patternPoint) {
		BitmapDescriptor bitmapDescriptor = null;
		MapElement mapElement = null;
		if (patternPoint.getIsStartPoint()) {
			bitmapDescriptor = IconHelper.getColoredIcon(R.drawable.ic_place_white, Color.GREEN);
			mapElement = new MapElement(patternPoint.getStopId(), MapElementType.START_POINT);
			mapElement.setPrimaryText(patternPoint.getName());
			mapElement.setSecondaryText("Your starting location");
			mapElement.setTertiaryText(null);
			mapElement.setQuaternaryText(null);
		} else if (patternPoint.getIsEndPoint()) {
			bitmapDescriptor = IconHelper.getColoredIcon(R.drawable.ic_place_white, Color.RED);
			mapElement = new MapElement(patternPoint.getStopId(), MapElementType.END_POINT);
			mapElement.setPrimaryText(patternPoint.getName());
			mapElement.setSecondaryText("Your ending location");
			mapElement.setTertiaryText(null);
			mapElement.setQuaternaryText(null);
		} else if (patternPoint.getIsTimePoint()) {
			bitmapDescriptor = mTimeStopIcon;
			mapElement = new MapElement(patternPoint.getStopId(), MapElementType.TIME_POINT);
			mapElement.setPrimaryText(patternPoint.getName());
			mapElement.setSecondaryText("Time Stop");
			mapElement.setTertiaryText(null);
			mapElement.setQuaternaryText(null);
		} else if (patternPoint.getIsBusStop()) {
			bitmapDescriptor = mStopIcon;
			mapElement = new MapElement(patternPoint.getStopId(), MapElementType.STOP);
			mapElement.setPrimaryText(patternPoint.getName());
			mapElement.setSecondaryText("Loading bus times...");
			mapElement.setTertiaryText("{Click for Stop Schedule}");
			mapElement.setQuaternaryText(null);
		} else {
			return;
		}

		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.icon(bitmapDescriptor);
		// Centres the icon on the coordinate instead of the default bottom-centre anchor.
		markerOptions.anchor(0.5f, 0.5f);
		markerOptions.position(patternPoint.getLatLng());

		Marker marker = mGoogleMap.addMarker(markerOptions);
		// The MapElement tag carries the point's type and texts, so code holding the marker can
		// read them back.
		marker.setTag(mapElement);
		marker.setVisible(true);
		mMarkers.add(marker);
	}

	private void createPolylines(List<Pattern> patterns) {
		if (CollectionUtils.isNotEmpty(patterns)) {
			for (Pattern pattern : patterns) {
				if (CollectionUtils.isNotEmpty(pattern.getPoints())) {
					PolylineOptions polylineOptions = new PolylineOptions();
					// Width is in screen pixels.
					polylineOptions.width(7);
					// All points in a pattern carry the same step colour, so the first point's
					// colour stands for the whole line.
					polylineOptions.color(pattern.getPoints().get(0).getColor());

					for (PatternPoint point : pattern.getPoints()) {
						polylineOptions.add(new LatLng(point.getLatitude(), point.getLongitude()));
					}

					Polyline polyline = mGoogleMap.addPolyline(polylineOptions);
					mPolylines.add(polyline);
				}
			}
		}
	}

	/**
	 * Each drawing is removed from the map before the lists are emptied; emptying the lists alone
	 * would leave drawings on the map that this class can no longer reach.
	 */
	private void clear() {
		if (CollectionUtils.isNotEmpty(mMarkers)) {
			for (Marker marker : mMarkers) {
				marker.remove();
			}
			mMarkers.clear();
		}

		if (CollectionUtils.isNotEmpty(mPolylines)) {
			for (Polyline polyline : mPolylines) {
				polyline.remove();
			}
			mPolylines.clear();
		}

	}

	private Pattern convertTripSolutionPathToPattern(TripSolutionStep tripSolutionStep) {
		Pattern pattern = new Pattern();

		int color = Color.BLACK;
		// Uses the route colour for the step's short name, or black when AppMemory has no such
		// route.
		Route route = getRoute(tripSolutionStep.getShortName());
		if (NullHelper.isNotEmpty(route)) {
			color = Color.parseColor(route.getColorAsHex());
		}

		// PolyUtil.decode turns the encoded polyline string into coordinates; an empty result
		// gives a pattern with no points, which createPolylines skips.
		List<LatLng> decodedPath = PolyUtil.decode(tripSolutionStep.getPath());
		List<PatternPoint> patternPoints = new ArrayList();
		if (CollectionUtils.isNotEmpty(decodedPath)) {
			for (LatLng latLng : decodedPath) {
				PatternPoint patternPoint = new PatternPoint();
				patternPoint.setLatitude(latLng.latitude);
				patternPoint.setLongitude(latLng.longitude);
				patternPoint.setIsBusStop(false);
				patternPoint.setIsTimePoint(false);
				patternPoint.setColor(color);
				patternPoints.add(patternPoint);
			}
		}
		pattern.setPoints(patternPoints);
		return pattern;
	}

	private void hideMarkers() {
		if (CollectionUtils.isNotEmpty(mMarkers)) {
			for (Marker marker : mMarkers) {
				marker.setVisible(false);
			}
		}
	}

	private void showMarkers() {
		if (CollectionUtils.isNotEmpty(mMarkers)) {
			for (Marker marker : mMarkers) {
				marker.setVisible(true);
			}
		}
	}

	private void hidePolylines() {
		if (CollectionUtils.isNotEmpty(mPolylines)) {
			for (Polyline polyline : mPolylines) {
				polyline.setVisible(false);
			}
		}
	}

	private void showPolylines() {
		if (CollectionUtils.isNotEmpty(mPolylines)) {
			for (Polyline polyline : mPolylines) {
				polyline.setVisible(true);
			}
		}
	}

	/**
	 * Returns null when AppMemory reports no route under this short name, so callers check the
	 * result before use.
	 */
	private static Route getRoute(String shortName) {
		Route route = null;
		if (AppMemory.getInstance().doesRouteExist(shortName)) {
			route = AppMemory.getInstance().getRoutesById().get(shortName);
		}
		return route;
	}

	/**
	 * Returns null when AppMemory has no stop with this id.
	 */
	private static Stop getStop(String stopId) {
		Stop stop = null;
		if (AppMemory.getInstance().doesStopExist(stopId)) {
			stop = AppMemory.getInstance().getStopsById().get(stopId);
		}
		return stop;
	}

}
