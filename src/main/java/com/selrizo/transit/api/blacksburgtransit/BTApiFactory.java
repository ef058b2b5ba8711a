package com.selrizo.transit.api.blacksburgtransit;

import android.content.Context;
import android.util.Log;

import com.selrizo.transit.AppSingleton;
import com.selrizo.transit.api.centralsystem.ApiFactory;
import com.selrizo.transit.api.centralsystem.enums.RequestType;
import com.selrizo.transit.api.centralsystem.models.dtos.AlertDto;
import com.selrizo.transit.api.centralsystem.models.dtos.BusDto;
import com.selrizo.transit.api.centralsystem.models.dtos.DateTimeDto;
import com.selrizo.transit.api.centralsystem.models.dtos.Dto;
import com.selrizo.transit.api.centralsystem.models.dtos.NearestStopDto;
import com.selrizo.transit.api.centralsystem.models.dtos.NextDepartureDto;
import com.selrizo.transit.api.centralsystem.models.dtos.PatternDto;
import com.selrizo.transit.api.centralsystem.models.dtos.PatternPointDto;
import com.selrizo.transit.api.centralsystem.models.dtos.PlaceDto;
import com.selrizo.transit.api.centralsystem.models.dtos.RouteDto;
import com.selrizo.transit.api.centralsystem.models.dtos.StopDto;
import com.selrizo.transit.api.centralsystem.models.dtos.TripDto;
import com.selrizo.transit.api.centralsystem.models.dtos.TripStopDto;
import com.selrizo.transit.helper.StringHelper;
import com.selrizo.transit.storage.AppDatabase;
import com.selrizo.transit.storage.AppSharedPreferences;
import com.selrizo.transit.storage.database.entity.Route;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Central entry point for Blacksburg Transit API calls.
 */
public class BTApiFactory {

  private static final String TAG = ApiFactory.class.getCanonicalName();

  private AppSharedPreferences appSharedPreferences;
  private Context context;

  private BTApiCaller apiCaller;

  private String deviceId;
  private Double deviceLocationLatitude;
  private Double deviceLocationLongitude;
  private Long deviceLocationTimestamp;
  private String sessionId;

  /**
   * The last known location is read once here, so later location updates are not seen by this
   * instance. A new session id is made for every factory.
   */
  public BTApiFactory(Context context) {
    appSharedPreferences = new AppSharedPreferences(context);
    this.context = context;

    this.deviceId = appSharedPreferences.getDeviceId();
    this.deviceLocationLatitude = appSharedPreferences.getLastLocation().getLatitude();
    this.deviceLocationLongitude = appSharedPreferences.getLastLocation().getLongitude();
    this.deviceLocationTimestamp = appSharedPreferences.getLastLocation().getTime();
    this.sessionId = StringHelper.createUniqueId();
    this.apiCaller = new BTApiCaller(this.deviceId, this.sessionId, this.deviceLocationLatitude, this.deviceLocationLongitude, this.deviceLocationTimestamp);
  }

  /**
   * Get a list of current alerts.
   *
   * @return alerts dto list
   */
  public List<AlertDto> getAlerts() {
    // The casts assume callBT returns DTOs of the type that matches the request type. A mismatch
    // throws ClassCastException.
    List<Dto> dtos = callBT(RequestType.BT_GET_ALL_ALERTS, null);
    List<AlertDto> dataTransferObjects = new ArrayList<>();
    for (Dto dataTransferObject : dtos) {
      dataTransferObjects.add((AlertDto) dataTransferObject);
    }
    return dataTransferObjects;
  }

  /**
   * Get all current bus information, like the route, position, etc.
   *
   * @return bus dto list
   */
  public List<BusDto> getBuses() {
    List<Dto> dtos = callBT(RequestType.BT_GET_CURRENT_BUS_INFO, null);
    List<BusDto> dataTransferObjects = new ArrayList<>();
    for (Dto dataTransferObject : dtos) {
      dataTransferObjects.add((BusDto) dataTransferObject);
    }
    return dataTransferObjects;
  }

  /**
   * Get the bus stops closest to the given position.
   *
   * @param lat the latitude to lookup
   * @param lng the longitude to lookup
   * @return stop dto list
   */
  public List<StopDto> getNearestStops(final Double lat, final Double lng) {
    // The double-brace init builds an anonymous HashMap subclass that captures lat and lng. A null
    // lat or lng throws here. The query asks for 5 stops.
    HashMap<String, String> paramValues = new HashMap<String, String>() {{
      put("latitude", lat.toString());
      put("longitude", lng.toString());
      put("noOfStops", "5");
      put("serviceDate", "");
    }};
    List<Dto> dtos = callBT(RequestType.BT_GET_NEAREST_STOPS, paramValues);
    List<StopDto> dataTransferObjects = new ArrayList<>();
    for (Dto nearestStop : dtos) {
      dataTransferObjects.add(NearestStopDto.createStopDto((NearestStopDto) nearestStop));
    }
    return dataTransferObjects;
  }

  /**
   * Get places that the web service has extra info about, skipping duplicate ids and names and
   * places without a position or not meant for display.
   *
   * @return place dto list
   */
  public List<PlaceDto> getPlaces() {
    List<Dto> places = callBT(RequestType.BT_GET_ALL_PLACES, null);
    List<PlaceDto> placesWithoutDuplicates = new ArrayList<>();
    List<String> seenPlaceNames = new ArrayList<>();
    List<Long> seenPlaceIds = new ArrayList<>();
    for (Dto place : places) {
      PlaceDto casted = (PlaceDto) place;
      // A place is dropped if its id or its name was already seen, so the first occurrence wins.
      // List.contains makes this quadratic in the number of places.
      if (!seenPlaceIds.contains(casted.getId())
              && !seenPlaceNames.contains(casted.getName())
              && casted.getLongitude() != null
              && casted.getLatitude()  != null
              && casted.getDisplay()) {
        placesWithoutDuplicates.add(casted);
        seenPlaceNames.add(casted.getName());
        seenPlaceIds.add(casted.getId());
      }
    }
    return placesWithoutDuplicates;
  }

  /**
   * Get current routes.
   *
   * @return route dto list
   */
  public List<RouteDto> getRoutes() {
    List<Dto> dtos = callBT(RequestType.BT_GET_CURRENT_ROUTES, null);
    List<RouteDto> dataTransferObjects = new ArrayList<>();
    for (Dto dataTransferObject : dtos) {
      dataTransferObjects.add((RouteDto) dataTransferObject);
    }
    return dataTransferObjects;
  }

  /**
   * Makes one web call per stop id. Results are concatenated, so a route serving two stops appears
   * twice.
   */
  public List<RouteDto> getRoutesByStopIds(String... stopIds) {
    List<RouteDto> dataTransferObjects = new ArrayList<>();
    for (final String stopId : stopIds) {
      HashMap<String, String> paramValues = new HashMap<String, String>() {{
        put("stopCode", stopId);
        put("serviceDate", "");
      }};
      List<Dto> dtos = callBT(RequestType.BT_GET_SCHEDULED_ROUTES, paramValues);
      for (Dto dataTransferObject : dtos) {
        dataTransferObjects.add((RouteDto) dataTransferObject);
      }
    }
    return dataTransferObjects;
  }

  /**
   * Get scheduled stop info for all stops on all routes.
   *
   * @return stop dto list
   */
  public List<StopDto> getStops() {
    HashMap<String, String> paramValues = new HashMap<String, String>() {{
      put("routeShortName", "");
      put("serviceDate", "");
    }};
    List<Dto> dtos = callBT(RequestType.BT_GET_SCHEDULED_STOP_INFO, paramValues);
    List<StopDto> dataTransferObjects = new ArrayList<>();
    for (Dto dataTransferObject : dtos) {
      dataTransferObjects.add((StopDto) dataTransferObject);
    }
    return dataTransferObjects;
  }

  /**
   * Get the upcoming arrival and departure times for a given route, grouped into trips by their
   * trip id.
   *
   * @return trip dto list
   */
  public List<TripDto> getScheduleByRoutes(final String routeId) {
    HashMap<String, String> paramValues = new HashMap<String, String>() {{
      put("routeShortNames", routeId);
      // Asks the service for 7 trips of this route.
      put("noOfTrips", "7");
      put("serviceDate", "");
    }};
    List<Dto> routes = callBT(RequestType.BT_GET_ARRIVAL_AND_DEPARTURE_TIMES_FOR_ROUTES, paramValues);
    List<TripDto> dataTransferObjects = new ArrayList<>();
    // A sentinel that no real trip id is expected to equal, so the first stop always starts a new
    // trip.
    String tripId = "initial";
    TripDto newTrip = new TripDto();
    List<TripStopDto> stops = new ArrayList<>();
    for (Dto route : routes) {
      TripStopDto casted = (TripStopDto) route;
      casted.setRouteId(routeId);
      casted.setRouteShortName(routeId);
      // gets the last stop on a list, should end up setting it to the last one on a list when done
      newTrip.setEndOn(casted.getCalculatedArrival());
      newTrip.setRouteId(routeId);
      // When it moves on to a new trip, create a new trip with the next stops
      if (!casted.getGtfs().getTripId().equals(tripId)) {
        if (!newTrip.isActuallyEmpty()) {
          // The stop is cloned so its departure can be cleared without changing casted, which is
          // also added to the new trip below.
          TripStopDto lastStopOfRoute = casted.clone();
          // there is no departure for the last stop of the route
          lastStopOfRoute.setCalculatedDeparture(new DateTimeDto(0L, 0L, "0"));
          stops.add(lastStopOfRoute);
          dataTransferObjects.add(newTrip);
        }
        newTrip = new TripDto();
        stops = new ArrayList<>();
        tripId = casted.getGtfs().getTripId();
        // The list is attached by reference, so stops added later in the loop become part of this
        // trip.
        newTrip.setStops(stops);
        newTrip.setGtfs(casted.getGtfs());
        newTrip.setRouteId(routeId);
        // TripDto's start on is set to the first departure of the trip
        newTrip.setStartOn(casted.getCalculatedDeparture());
        // Makes one pattern web call for each new trip.
        newTrip.setPolyline(getBusPattern(casted.getRouteLongName(), casted.getRouteLongName()).getLatLngPoints());
      }
      stops.add(casted);
    }
    // The trip being built when the stops run out is the last one.
    if (!newTrip.isActuallyEmpty()) {
      dataTransferObjects.add(newTrip);
    }
    return dataTransferObjects;
  }

  /**
   * Gets all bus patterns.
   *
   * @return pattern list
   */
  public List<PatternDto> getBusPatterns() {
    // Patterns come only from buses currently reported, so a route with no bus running gets no
    // pattern.
    return getBusPatternsFromBusInfo();
  }

  /**
   * Gets all bus patterns based on the routes in the database.
   *
   * @return pattern list
   */
  private List<PatternDto> getBusPatternsFromRoutesInDB() {
    List<PatternDto> patterns = new ArrayList<>();
    AppDatabase database = AppDatabase.getInstance(AppSingleton.getInstance().getApplicationContext());
    List<Route> routes = database.routeDao().selectAll();
    for (Route route : routes) {
      String patternId = route.getPatternName();
      String patternName = route.getLongName();
      PatternDto pattern = getBusPattern(patternId, patternName);
      patterns.add(pattern);
    }
    return patterns;
  }

  /**
   * Gets all bus patterns based on the getCurrentBusInfo call.
   *
   * @return pattern list
   */
  private List<PatternDto> getBusPatternsFromBusInfo() {
    List<PatternDto> patterns = new ArrayList<>();
    HashMap<String, String> patternIds = getPatternNamesFromBusInfo();
    for(Map.Entry<String, String> entry : patternIds.entrySet()) {
      PatternDto pattern = getBusPattern(entry.getKey(), entry.getValue());
      patterns.add(pattern);
    }
    return patterns;
  }

  /**
   * Iterate over all the buses to get the pattern IDs for each bus pattern.
   *
   * TODO: Do this without iterating over everything
   *
   * @return map from pattern ID to pattern name
   */
  private HashMap<String, String> getPatternNamesFromBusInfo() {
    HashMap<String, String> patternIds = new HashMap<>();
    List<BusDto> buses = getBuses();
    for (BusDto bus : buses) {
      String patternId = bus.getRawPatternName();
      // The first bus seen for a raw pattern name decides its display name. Later buses with the
      // same raw name are ignored.
      if (!patternIds.containsKey(patternId)) {
        patternIds.put(patternId, bus.getPatternName());
      }
    }
    return patternIds;
  }

  /**
   * Get details about a specific bus pattern.
   *
   * @return a pattern dto
   */
  private PatternDto getBusPattern(final String patternID, String patternName) {
    HashMap<String, String> paramValues = new HashMap<String, String>() {{
      put("patternID", patternID);
      put("serviceDate", "");
    }};
    PatternDto pattern = new PatternDto();
    List<PatternPointDto> patternPoints = new ArrayList<>();
    List<Dto> patternPointDtos = callBT(RequestType.BT_GET_PATTERN_POINTS_FOR_PATTERN_ID, paramValues);
    for (Dto patternPoint : patternPointDtos) {
      // Points keep the order in which the web service returns them.
      patternPoints.add((PatternPointDto) patternPoint);
    }
    pattern.setPoints(patternPoints);
    pattern.setName(patternName);
    return pattern;
  }

  /**
   * Get the next arrival and departure times for a given stop
   *
   * @param stopCode the stop ID
   * @param routeCodes filter for stops only on these routes
   * @return list of dtos
   */
  public List<TripStopDto> getScheduleByStops(final String stopCode, String... routeCodes) {
    // With no route codes, one extra call finds the routes serving the stop, then one call is made
    // per route.
    if (routeCodes == null || routeCodes.length < 1) {
      List<String> routeCodesList = new ArrayList<>();
      List<RouteDto> routesServicingStop = this.getRoutesByStopIds(stopCode);
      for (RouteDto route : routesServicingStop) {
        String routeId = route.getShortName();
        routeCodesList.add(routeId);
      }
      routeCodes = routeCodesList.toArray(new String[routeCodesList.size()]);
    }

    AppDatabase database = AppDatabase.getInstance(AppSingleton.getInstance().getApplicationContext());
    List<TripStopDto> dataTransferObjects = new ArrayList<>();
    for (final String routeCode : routeCodes) {
      HashMap<String, String> paramValues = new HashMap<String, String>() {{
        put("routeShortName", routeCode);
        put("stopCode", stopCode);
      }};
      // Looked up by short name in the local database. If no row matches, routeId and the colors
      // stay unset.
      Route matchingRoute = database.routeDao().selectByShortName(routeCode);
      List<Dto> nextDepartures = callBT(RequestType.BT_GET_NEXT_DEPARTURES, paramValues);
      for (Dto nextDeparture : nextDepartures) {
        NextDepartureDto castedNextDeparture = (NextDepartureDto) nextDeparture;
        TripStopDto tripStopDto = new TripStopDto();
        tripStopDto.setCalculatedDeparture(castedNextDeparture.getAdjustedDepartureTime());
        tripStopDto.setScheduledDeparture(castedNextDeparture.getAdjustedDepartureTime());
        tripStopDto.setRouteLongName(castedNextDeparture.getPatternName());
        tripStopDto.setRouteShortName(castedNextDeparture.getRouteShortName());
        tripStopDto.setStopName(castedNextDeparture.getStopName());
        tripStopDto.setStopId(stopCode);
        // the departure time also stands in for the arrival time
        tripStopDto.setCalculatedArrival(castedNextDeparture.getAdjustedDepartureTime());
        if (matchingRoute != null) {
            tripStopDto.setRouteId(routeCode);
            tripStopDto.setRouteColor(matchingRoute.getColor());
            tripStopDto.setRouteTextColor(matchingRoute.getTextColor());
        }
        dataTransferObjects.add(tripStopDto);
      }
    }
    return dataTransferObjects;
  }

  /**
   * Based on the request type's name and the parameters, call Blacksburg Transit.
   *
   * If the call fails, an empty string is parsed instead of a full xml of the response, which can
   * cause errors.
   *
   * @param requestType webservice type
   * @param parameters all parameters in a list of key value pairs
   * @return a list of data transfer objects
   */
  private List<Dto> callBT(RequestType requestType, HashMap<String, String> parameters) {
    // Values are appended without URL encoding, so a value must not contain '&', '=', '?' or
    // spaces.
    StringBuilder sb = new StringBuilder(requestType.getName() + "?");
    if (parameters != null) {
      // HashMap iteration order is unspecified, so the order of parameters in the query can vary
      // between calls.
      for (Map.Entry<String, String> param : parameters.entrySet()) {
        sb.append(param.getKey());
        sb.append("=");
        sb.append(param.getValue());
        sb.append("&");
      }
      // Example: "name?a=1&b=2&" becomes "name?a=1&b=2". For an empty but non-null map, the '?' is
      // removed instead, giving "name".
      sb.deleteCharAt(sb.length() - 1); // remove trailing ampersand
    }
    Log.d("btCall", "get: " + sb.toString());
    return XMLHelper.particularXmlParse(
        apiCaller.execute(sb.toString()),
        requestType);
  }

}
