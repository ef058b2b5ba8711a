/*
 * Exposes one blocking method per central-system query, and each returns a typed list of DTOs. The
 * constructor reads the device id and last stored location from AppSharedPreferences, draws a
 * fresh session id and builds one ApiCaller that every method shares. All requests from one
 * factory therefore carry the same identity and location. Every query takes the same path: build
 * an input, send it with apiCaller.call, walk payloads[0].data.output to a named array, and let
 * Gson map that array to the DTO list. Any failure along that path, including a null response,
 * ends in an empty list, so callers cannot tell an error from an empty result.
 */
package com.selrizo.transit.api.centralsystem;

import android.content.Context;
import android.util.Log;

import com.selrizo.transit.api.centralsystem.enums.RequestType;
import com.selrizo.transit.api.centralsystem.models.data.inputs.GetAlertsInput;
import com.selrizo.transit.api.centralsystem.models.data.inputs.GetBusPatternsInput;
import com.selrizo.transit.api.centralsystem.models.data.inputs.GetBusesInput;
import com.selrizo.transit.api.centralsystem.models.data.inputs.GetNearestStopInput;
import com.selrizo.transit.api.centralsystem.models.data.inputs.GetPlacesInput;
import com.selrizo.transit.api.centralsystem.models.data.inputs.GetRoutesByStopIdsInput;
import com.selrizo.transit.api.centralsystem.models.data.inputs.GetRoutesInput;
import com.selrizo.transit.api.centralsystem.models.data.inputs.GetStopsInput;
import com.selrizo.transit.api.centralsystem.models.data.inputs.GetTripsByRouteInput;
import com.selrizo.transit.api.centralsystem.models.data.inputs.GetTripsByStopInput;
import com.selrizo.transit.api.centralsystem.models.data.inputs.GetVersionsInput;
import com.selrizo.transit.api.centralsystem.models.data.inputs.PlanTripInput;
import com.selrizo.transit.api.centralsystem.models.dtos.AlertDto;
import com.selrizo.transit.api.centralsystem.models.dtos.BusDto;
import com.selrizo.transit.api.centralsystem.models.dtos.NearestStopDto;
import com.selrizo.transit.api.centralsystem.models.dtos.PatternDto;
import com.selrizo.transit.api.centralsystem.models.dtos.PlaceDto;
import com.selrizo.transit.api.centralsystem.models.dtos.RouteDto;
import com.selrizo.transit.api.centralsystem.models.dtos.StopDto;
import com.selrizo.transit.api.centralsystem.models.dtos.TripDto;
import com.selrizo.transit.api.centralsystem.models.dtos.TripSolutionDto;
import com.selrizo.transit.api.centralsystem.models.dtos.TripStopDto;
import com.selrizo.transit.api.centralsystem.models.dtos.VersionDto;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.helper.StringHelper;
import com.selrizo.transit.storage.AppSharedPreferences;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({"unused", "UnnecessaryLocalVariable"})
public class ApiFactory {
    private static final String TAG = ApiFactory.class.getName();
    // Built once in the constructor. Its device and location values do not follow later changes in
    // preferences.
    private ApiCaller apiCaller;
    private String deviceId;
    private Double deviceLocationLatitude;
    private Double deviceLocationLongitude;
    private Long deviceLocationTimestamp;
    private String sessionId;
    private AppSharedPreferences appSharedPreferences;
    private Context context;

    // The last location is read here, through three separate getLastLocation calls, and fixed into
    // the ApiCaller. A factory created before a location update keeps sending the old coordinates.
    public ApiFactory(Context context) {
        appSharedPreferences = new AppSharedPreferences(context);
        this.context = context;

        deviceId = appSharedPreferences.getDeviceId();
        deviceLocationLatitude = appSharedPreferences.getLastLocation().getLatitude();
        deviceLocationLongitude = appSharedPreferences.getLastLocation().getLongitude();
        deviceLocationTimestamp = appSharedPreferences.getLastLocation().getTime();
        // Each factory gets its own session id, so two factories send two different sessions.
        sessionId = StringHelper.createUniqueId();
        apiCaller = new ApiCaller(
                deviceId,
                sessionId,
                deviceLocationLatitude,
                deviceLocationLongitude,
                deviceLocationTimestamp);
    }

    // Returns an empty list when the call fails. apiCaller.call yields null on failure, and the
    // first dereference inside the try then throws.
    public List<AlertDto> getAlerts() {

        GetAlertsInput getAlertsInput = new GetAlertsInput();
        JSONObject apiResponse = apiCaller.call(RequestType.GET_ALERTS, getAlertsInput);

        // optJSONArray returns null when payloads is missing, and the getters after it throw
        // JSONException on a missing key or a wrong type; the catch below handles both. Only the
        // first payload is read, even if the response carries more.
        try {
            // get alerts array data from the response
            JSONArray alertListJSON = apiResponse.optJSONArray("payloads")
                    .getJSONObject(0).getJSONObject("data").getJSONObject("output").getJSONArray("alerts");

            // convert json array to alert list
            Type jsonType = new TypeToken<List<AlertDto>>() {
            }.getType();
            // A new Gson is built for each call. The TypeToken supplies the generic List element
            // type, which a plain Class object cannot carry.
            List<AlertDto> alertList = new GsonBuilder().create()
                    .fromJson(alertListJSON.toString(), jsonType);
            return alertList;
        } catch (Exception e) {
            // if something failed in the apiResponse then return a empty list of alerts
            return new ArrayList<AlertDto>();
        }
    }

    // getBusesInput is sent exactly as the caller built it, with no fields set here. The array
    // comes from output.buses.
    public List<BusDto> getBuses(GetBusesInput getBusesInput) {

        JSONObject apiResponse = apiCaller.call(RequestType.GET_BUSES, getBusesInput);

        try {
            // get buses array data from the response
            JSONArray busListJSON = apiResponse.optJSONArray("payloads")
                    .getJSONObject(0).getJSONObject("data").getJSONObject("output").getJSONArray("buses");

            // convert json array to buses list
            Type jsonType = new TypeToken<List<BusDto>>() {
            }.getType();
            List<BusDto> busList = new GsonBuilder().create()
                    .fromJson(busListJSON.toString(), jsonType);
            return busList;
        } catch (Exception e) {
            // if something failed in the apiResponse then return a empty list of buses
            return new ArrayList<BusDto>();
        }
    }

    // Same path as getAlerts, with the array read from output.patterns.
    public List<PatternDto> getBusPatterns() {

        GetBusPatternsInput getBusPatternsInput = new GetBusPatternsInput();
        JSONObject apiResponse = apiCaller.call(RequestType.GET_BUS_PATTERNS, getBusPatternsInput);

        try {
            // get patterns array data from the response
            JSONArray busPatternListJSON = apiResponse.optJSONArray("payloads")
                    .getJSONObject(0).getJSONObject("data").getJSONObject("output").getJSONArray("patterns");

            // convert json array to pattern list
            Type jsonType = new TypeToken<List<PatternDto>>() {
            }.getType();
            List<PatternDto> patternList = new GsonBuilder().create()
                    .fromJson(busPatternListJSON.toString(), jsonType);
            return patternList;
        } catch (Exception e) {
            // if something failed in the apiResponse then return a empty list of patterns
            return new ArrayList<PatternDto>();
        }
    }

    // These coordinates and this timestamp go into the query input. They may differ from the
    // device location that ApiCaller puts in the message envelope.
    public List<NearestStopDto> getNearestStops(Double latitude, Double longitude, Long timestamp) {
        GetNearestStopInput getNearestStopInput = new GetNearestStopInput();
        getNearestStopInput.setLatitude(latitude);
        getNearestStopInput.setLongitude(longitude);
        getNearestStopInput.setTimestamp(timestamp);

        // Stops are read from output.stops. A failed call or an unexpected shape gives an empty
        // list.
        JSONObject apiResponse = apiCaller.call(RequestType.GET_NEAREST_STOP, getNearestStopInput);
        try {
            // get stops array data from the response
            JSONArray nearestStopListJSON = apiResponse.optJSONArray("payloads")
                    .getJSONObject(0).getJSONObject("data").getJSONObject("output").getJSONArray("stops");

            // convert json array to stop list
            Type jsonType = new TypeToken<List<NearestStopDto>>() {
            }.getType();
            List<NearestStopDto> stopList = new GsonBuilder().create()
                    .fromJson(nearestStopListJSON.toString(), jsonType);
            return stopList;
        } catch (Exception e) {
            // if something failed in the apiResponse then return a empty list of stops
            return new ArrayList<NearestStopDto>();
        }
    }

    // Takes no filter, and the array is read from output.places.
    public List<PlaceDto> getPlaces() {

        GetPlacesInput getPlacesInput = new GetPlacesInput();
        JSONObject apiResponse = apiCaller.call(RequestType.GET_PLACES, getPlacesInput);
        try {
            // get places array data from the response
            JSONArray placeListJSON = apiResponse.optJSONArray("payloads")
                    .getJSONObject(0).getJSONObject("data").getJSONObject("output").getJSONArray("places");
            // convert json array to place list
            Type jsonType = new TypeToken<List<PlaceDto>>() {
            }.getType();
            List<PlaceDto> placeList = new GsonBuilder().create()
                    .fromJson(placeListJSON.toString(), jsonType);
            return placeList;
        } catch (Exception e) {
            // if something failed in the apiResponse then return a empty list of places
            return new ArrayList<PlaceDto>();
        }
    }

    // Sends an empty GetRoutesInput and reads the array from output.routes.
    public List<RouteDto> getRoutes() {
        GetRoutesInput getRoutesInput = new GetRoutesInput();
        JSONObject apiResponse = apiCaller.call(RequestType.GET_ROUTES, getRoutesInput);
        try {
            // get routes array data from the response
            JSONArray routeListJSON = apiResponse.optJSONArray("payloads")
                    .getJSONObject(0).getJSONObject("data").getJSONObject("output").getJSONArray("routes");
            // convert json array to route list
            Type jsonType = new TypeToken<List<RouteDto>>() {
            }.getType();
            List<RouteDto> routeList = new GsonBuilder().create()
                    .fromJson(routeListJSON.toString(), jsonType);
            return routeList;
        } catch (Exception e) {
            // if something failed in the apiResponse then return a empty list of routes
            return new ArrayList<RouteDto>();
        }
    }

    // Stop ids are set only when NullHelper.isNotEmpty accepts the array; otherwise the input is
    // sent without them. Arrays.asList gives a fixed-size list backed by the varargs array rather
    // than a copy.
    public List<RouteDto> getRoutesByStopIds(String... stopIds) {
        GetRoutesByStopIdsInput getRoutesByStopIdsInput = new GetRoutesByStopIdsInput();
        if (NullHelper.isNotEmpty(stopIds)) {
            getRoutesByStopIdsInput.setStopIds(Arrays.asList(stopIds));
        }
        JSONObject apiResponse = apiCaller.call(RequestType.GET_ROUTES_BY_STOP_IDS, getRoutesByStopIdsInput);

        try {
            // get routes array data from the response
            JSONArray routeListJSON = apiResponse.optJSONArray("payloads")
                    .getJSONObject(0).getJSONObject("data").getJSONObject("output").getJSONArray("routes");
            // convert json array to route list
            Type jsonType = new TypeToken<List<RouteDto>>() {
            }.getType();
            List<RouteDto> routesList = new GsonBuilder().create()
                    .fromJson(routeListJSON.toString(), jsonType);
            // The whole list is written at debug level on every successful call.
            Log.d("route", routesList.toString());
            return routesList;
        } catch (Exception e) {
            // if something failed in the apiResponse then return a empty list of routes
            return new ArrayList<RouteDto>();
        }
    }

    public List<StopDto> getStops() {

        GetStopsInput getStopsInput = new GetStopsInput();

        JSONObject apiResponse = apiCaller.call(RequestType.GET_STOPS, getStopsInput);

        try {
            // get stops array data from the response
            JSONArray stopsListJSON = apiResponse.optJSONArray("payloads")
                    .getJSONObject(0).getJSONObject("data").getJSONObject("output").getJSONArray("stops");
            // convert json array to stops list
            Type jsonType = new TypeToken<List<StopDto>>() {
            }.getType();
            List<StopDto> stopsList = new GsonBuilder().create()
                    .fromJson(stopsListJSON.toString(), jsonType);
            Log.d("Stops", "Stops: " + stopsList.toString());
            return stopsList;
        } catch (Exception e) {
            // if something failed in the apiResponse then return a empty list of stops
            return new ArrayList<StopDto>();
        }
    }

    // Handles stop ids the same way as getRoutesByStopIds, reads the array from output.schedule,
    // and maps each element to a TripStopDto.
    public List<TripStopDto> getScheduleByStops(String... stopIds) {
        GetTripsByStopInput getTripsByStopInput = new GetTripsByStopInput();
        if (NullHelper.isNotEmpty(stopIds)) {
            getTripsByStopInput.setStopIds(Arrays.asList(stopIds));
        }
        JSONObject apiResponse = apiCaller.call(RequestType.GET_SCHEDULE_BY_STOPS, getTripsByStopInput);

        try {
            // get schedule array data from the response

            JSONArray stopsListJSON = apiResponse.optJSONArray("payloads")
                    .getJSONObject(0).getJSONObject("data").getJSONObject("output").getJSONArray("schedule");
            // convert json array to schedule list
            Type jsonType = new TypeToken<List<TripStopDto>>() {
            }.getType();
            List<TripStopDto> scheduleList = new GsonBuilder().create()
                    .fromJson(stopsListJSON.toString(), jsonType);

            return scheduleList;
        } catch (Exception e) {
            // Unlike most of the other queries, this one logs the exception message before
            // returning the empty list.
            Log.e(TAG, e.getMessage());
            return new ArrayList<TripStopDto>();
        }
    }

    // Reads output.schedule like getScheduleByStops, but takes route ids instead of stop ids and
    // maps each element to a TripDto.
    public List<TripDto> getScheduleByRoutes(String... routeIds) {
        GetTripsByRouteInput getTripsByRouteInput = new GetTripsByRouteInput();
        if (NullHelper.isNotEmpty(routeIds)) {
            getTripsByRouteInput.setRouteIds(Arrays.asList(routeIds));
        }
        JSONObject apiResponse = apiCaller.call(RequestType.GET_SCHEDULE_BY_ROUTES, getTripsByRouteInput);
        try {
            // get schedule array data from the response
            JSONArray stopsListJSON = apiResponse.optJSONArray("payloads")
                    .getJSONObject(0).getJSONObject("data").getJSONObject("output").getJSONArray("schedule");
            Log.d(TAG, stopsListJSON.toString());
            // convert json array to trip list
            Type jsonType = new TypeToken<List<TripDto>>() {
            }.getType();
            List<TripDto> scheduleList = new GsonBuilder().create()
                    .fromJson(stopsListJSON.toString(), jsonType);
            // On an empty schedule, get(0) throws IndexOutOfBoundsException. The catch turns that
            // into a new empty list, so the result is still empty.
            Log.d("trips", scheduleList.get(0).toString());
            return scheduleList;
        } catch (Exception e) {
            // if something failed in the apiResponse then return a empty list of trips
            return new ArrayList<TripDto>();
        }
    }

    // Reads output.versions. On failure it returns an empty list and logs nothing.
    public List<VersionDto> getVersions() {
        GetVersionsInput getVersionsInput = new GetVersionsInput();

        JSONObject apiResponse = apiCaller.call(RequestType.GET_VERSIONS, getVersionsInput);
        try {
            // get versions array data from the response
            JSONArray versionsListJSON = apiResponse.optJSONArray("payloads")
                    .getJSONObject(0).getJSONObject("data").getJSONObject("output").getJSONArray("versions");
            // convert json array to version list
            Type jsonType = new TypeToken<List<VersionDto>>() {
            }.getType();
            List<VersionDto> versionsList = new GsonBuilder().create()
                    .fromJson(versionsListJSON.toString(), jsonType);
            return versionsList;
        } catch (Exception e) {
            return new ArrayList<VersionDto>();
        }
    }

    // The caller builds the PlanTripInput, and it is sent unchanged. Results come from
    // output.tripSolutions, and the diamond in the catch infers List<TripSolutionDto>.
    public List<TripSolutionDto> planTrip(PlanTripInput input){
        JSONObject apiResponse = apiCaller.call(RequestType.PLAN_TRIP, input);
        try {
            JSONArray tripSolutionsJSON = apiResponse.optJSONArray("payloads")
                    .getJSONObject(0).getJSONObject("data").getJSONObject("output").getJSONArray("tripSolutions");
            Type jsonType = new TypeToken<List<TripSolutionDto>>() {
            }.getType();
            List<TripSolutionDto> tripSolutionDtos = new GsonBuilder().create()
                    .fromJson(tripSolutionsJSON.toString(), jsonType);
            return tripSolutionDtos;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

}
