/*
 * Converts API DTOs and database rows into the app's model objects through static mapIt and
 * mapItToo overloads, one per source type. DataManager uses the route and stop overloads to fill
 * AppMemory. Every copy is made field by field, and several overloads dereference nested objects
 * without checks, so those inputs must be complete.
 */
package com.selrizo.transit;

import android.util.Log;

import com.selrizo.transit.api.centralsystem.models.dtos.DateTimeDto;
import com.selrizo.transit.api.centralsystem.models.dtos.LocationDto;
import com.selrizo.transit.api.centralsystem.models.dtos.NearestStopDto;
import com.selrizo.transit.api.centralsystem.models.dtos.RouteDto;
import com.selrizo.transit.api.centralsystem.models.dtos.StopDto;
import com.selrizo.transit.api.centralsystem.models.dtos.TripDto;
import com.selrizo.transit.api.centralsystem.models.dtos.TripStopDto;
import com.selrizo.transit.model.DateTime;
import com.selrizo.transit.model.MapFilter;
import com.selrizo.transit.model.MapFilterType;
import com.selrizo.transit.model.NearestStop;
import com.selrizo.transit.model.Trip;
import com.selrizo.transit.model.TripStop;
import com.selrizo.transit.storage.database.entity.Route;
import com.selrizo.transit.storage.database.entity.Stop;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class Mapper {

    // parsed between library shared model and local app implementation
    // ex. MapFilter

    public static NearestStop mapIt(NearestStopDto dto) {
        // The stop goes through mapIt(StopDto), which needs the stop's own location. A missing
        // outer location is only logged and leaves latitude and longitude unset. The distance unit
        // is stored as its abbreviation.
        NearestStop nearest = new NearestStop();
        nearest.setStop(Mapper.mapIt(dto.getStop()));
        nearest.setDistance(dto.getDistance());
        nearest.setDistanceUnit(dto.getDistanceUnitType().getAbbreviation());
        LocationDto locationDto = dto.getLocation();
        if (locationDto == null) {
            Log.d("nearestStops", dto.toString());
        } else {
            nearest.setLatitude(locationDto.getLatitude());
            nearest.setLongitude(locationDto.getLongitude());
        }
        return nearest;
    }

    /**
     * Builds the route model straight from the API DTO and mirrors mapIt(Route), so a field added
     * to one should be added to the other.
     */
    public static com.selrizo.transit.model.Route mapIt(RouteDto dto) {
        com.selrizo.transit.model.Route route = new com.selrizo.transit.model.Route();
        route.setId(dto.getId());
        route.setShortName(dto.getShortName());
        route.setLongName(dto.getLongName());
        route.setPatternName(dto.getPatternName());
        route.setColor(dto.getColor());
        route.setTextColor(dto.getTextColor());
        return route;
    }

    /**
     * Database-row twin of mapIt(RouteDto), used by refreshRoutesInMemory to build the in-memory
     * route map.
     */
    public static com.selrizo.transit.model.Route mapIt(Route dbRoute) {
        com.selrizo.transit.model.Route route = new com.selrizo.transit.model.Route();
        route.setId(dbRoute.getId());
        route.setShortName(dbRoute.getShortName());
        route.setLongName(dbRoute.getLongName());
        route.setPatternName(dbRoute.getPatternName());
        route.setColor(dbRoute.getColor());
        route.setTextColor(dbRoute.getTextColor());
        return route;
    }

    /**
     * The filter label joins the short and long names, so short name "A" and long name "B" give "A
     * - B".
     */
    public static MapFilter mapItToo(Route dbRoute) {
        MapFilter mapFilter = new MapFilter();
        mapFilter.setId(dbRoute.getId());
        mapFilter.setName(dbRoute.getShortName() + " - " + dbRoute.getLongName());
        mapFilter.setType(MapFilterType.ROUTE);
        return mapFilter;
    }

    /**
     * The label appends the id to the name with no space between them, so name "X" with id "12"
     * gives "X(#12)".
     */
    public static MapFilter mapItToo(Stop dbStop) {
        MapFilter mapFilter = new MapFilter();
        mapFilter.setId(dbStop.getId());
        mapFilter.setName(dbStop.getName() + "(#" + dbStop.getId() + ")");
        mapFilter.setType(MapFilterType.STOP);
        return mapFilter;
    }

    /**
     * Reads latitude and longitude from the DTO's location, so a DTO without one throws; the
     * favorite flag is not set here.
     */
    public static com.selrizo.transit.model.Stop mapIt(StopDto dto) {
        com.selrizo.transit.model.Stop model = new com.selrizo.transit.model.Stop();
        model.setId(dto.getId());
        model.setCode(dto.getCode());
        model.setName(dto.getName());
        model.setLatitude(dto.getLocation().getLatitude());
        model.setLongitude(dto.getLocation().getLongitude());
        return model;
    }

    /**
     * Returns null for a null row instead of a stop, and unlike mapIt(StopDto) it copies the
     * favorite flag.
     */
    public static com.selrizo.transit.model.Stop mapIt(Stop dbStop) {
        com.selrizo.transit.model.Stop stop = new com.selrizo.transit.model.Stop();
        if(dbStop == null)
            return null;
        stop.setId(dbStop.getId());
        stop.setCode(dbStop.getCode());
        stop.setName(dbStop.getName());
        stop.setLatitude(dbStop.getLatitude());
        stop.setLongitude(dbStop.getLongitude());
        stop.setFavorite(dbStop.getFavorite());
        return stop;
    }

    /**
     * Start and end are reduced to milliseconds, so both must be present; a null or empty stop
     * list yields an empty list, never null.
     */
    public static Trip mapIt(TripDto dto) {
        Trip trip = new Trip();
        trip.setScheduleId(dto.getScheduleId());
        trip.setStart(dto.getStartOn().getMillis());
        trip.setEnd(dto.getEndOn().getMillis());
        trip.setRouteId(dto.getRouteId());
        trip.setRouteColor(dto.getRouteColor());
        trip.setRouteTextColor(dto.getRouteTextColor());
        trip.setPolyline(dto.getPolyline());
        List<TripStop> stops = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(dto.getStops())) {
            for (TripStopDto stopDto : dto.getStops()) {
                stops.add(mapIt(stopDto));
            }
        }
        trip.setStops(stops);
        return trip;
    }

    /**
     * Copies the stop's id, name, position, route details and sequence as given, with no checks on
     * any of them.
     */
    public static TripStop mapIt(TripStopDto dto) {
        TripStop stop = new TripStop();
        stop.setStopId(dto.getStopId());
        stop.setStopName(dto.getStopName());
        stop.setStopLatitude(dto.getStopLatitude());
        stop.setStopLongitude(dto.getStopLongitude());
        stop.setRouteId(dto.getRouteId());
        stop.setRouteShortName(dto.getRouteShortName());
        stop.setRouteLongName(dto.getRouteLongName());
        stop.setRouteColor(dto.getRouteColor());
        stop.setRouteTextColor(dto.getRouteTextColor());
        stop.setSequence(dto.getSequence());
        // The times are dereferenced and reduced to milliseconds, so none may be null. The
        // service sends no scheduled arrival, so the calculated arrival stands in for it.
        stop.setCalculatedArrival(dto.getCalculatedArrival().getMillis());
        stop.setCalculatedDeparture(dto.getCalculatedDeparture().getMillis());
        stop.setScheduledArrival(dto.getCalculatedArrival().getMillis());
        stop.setScheduledDeparture(dto.getScheduledDeparture().getMillis());
        return stop;
    }

    /**
     * Keeps all three forms of the time as given (epoch, formatted text and milliseconds); none is
     * derived from or checked against the others.
     */
    public static DateTime mapIt(DateTimeDto dateTimeDto) {
        DateTime dateTime = new DateTime();
        dateTime.setEpoch(dateTimeDto.getEpoch());
        dateTime.setFormatted(dateTimeDto.getFormatted());
        dateTime.setMillis(dateTimeDto.getMillis());
        return dateTime;
    }

}
