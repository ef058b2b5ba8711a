/*
 * Turns DTOs from the central-system API into database entities and into the Bus and BusState
 * models, building a fresh target for each call. Nested values the service may omit (times,
 * locations, GTFS data and enum types) are swapped for defaults before they are read, so a missing
 * nested object does not throw here. Bus mapping calls the private BusState overload once for each
 * state. The list fields of an alert are flattened into comma-separated strings through
 * StringHelper.join. The DTO passed in must itself be non-null.
 */
package com.selrizo.transit.helper;

import com.selrizo.transit.api.centralsystem.enums.AlertType;
import com.selrizo.transit.api.centralsystem.enums.VersionType;
import com.selrizo.transit.api.centralsystem.models.dtos.AlertDto;
import com.selrizo.transit.api.centralsystem.models.dtos.BusDto;
import com.selrizo.transit.api.centralsystem.models.dtos.BusStateDto;
import com.selrizo.transit.api.centralsystem.models.dtos.DateTimeDto;
import com.selrizo.transit.api.centralsystem.models.dtos.GtfsDto;
import com.selrizo.transit.api.centralsystem.models.dtos.LocationDto;
import com.selrizo.transit.api.centralsystem.models.dtos.PatternDto;
import com.selrizo.transit.api.centralsystem.models.dtos.PatternPointDto;
import com.selrizo.transit.api.centralsystem.models.dtos.PlaceDto;
import com.selrizo.transit.api.centralsystem.models.dtos.RouteDto;
import com.selrizo.transit.api.centralsystem.models.dtos.StopDto;
import com.selrizo.transit.api.centralsystem.models.dtos.VersionDto;
import com.selrizo.transit.model.Bus;
import com.selrizo.transit.model.BusState;
import com.selrizo.transit.storage.database.entity.Alert;
import com.selrizo.transit.storage.database.entity.Pattern;
import com.selrizo.transit.storage.database.entity.PatternPoint;
import com.selrizo.transit.storage.database.entity.Place;
import com.selrizo.transit.storage.database.entity.Route;
import com.selrizo.transit.storage.database.entity.Stop;
import com.selrizo.transit.storage.database.entity.Version;

import org.apache.commons.collections4.CollectionUtils;

import java.util.List;

public class ApiToDbMapper {
    public static Alert mapIt(AlertDto from) {
        Alert to = new Alert();

        to.setId(from.getId());
        String moreInfoLinkString = from.getMoreInfoLink();
        to.setMoreInfoLink(moreInfoLinkString);

        DateTimeDto startOn = from.getStartOn();
        // A missing start time is replaced by a DateTimeDto built from zeros, so getMillis is
        // still read from a real object instead of throwing NullPointerException. The end time
        // below is handled the same way.
        if (startOn == null)
            startOn = new DateTimeDto(0L, 0L, "0");
        to.setStartOn(startOn.getMillis());

        DateTimeDto endOn = from.getEndOn();
        if (endOn == null)
            endOn = new DateTimeDto(0L, 0L, "0");
        to.setEndOn(endOn.getMillis());

        String title = from.getTitle();
        to.setTitle(title);

        String message = from.getMessage();
        to.setMessage(message);

        AlertType type = from.getType();
        if (type == null)
            type = AlertType.SYSTEM_WIDE;
        to.setAlertTypeId(type.getId());
        to.setAlertTypeName(type.getName());
        to.setAlertTypeDescription(type.getDescription());

        List<String> routeIds = from.getRouteIds();
        // Route ids ["12", "40"] are stored as "12,40". A list that NullHelper.isEmpty accepts is
        // stored as null, not as an empty string.
        to.setRouteIds(StringHelper.join(routeIds));

        List<String> stopIds = from.getStopIds();
        to.setStopIds(StringHelper.join(stopIds));

        return to;
    }

    public static Bus mapIt(BusDto from) {
        Bus to = new Bus();

        String id = from.getId();
        to.setId(id);

        String routeId = from.getRouteId();
        to.setRouteId(routeId);

        String stopId = from.getStopId();
        to.setStopId(stopId);

        String patternName = from.getPatternName();
        to.setPatternName(patternName);

        Integer capacity = from.getCapacity();
        to.setCapacity(capacity);

        DateTimeDto tripStartOn = from.getTripStartOn();
        if (tripStartOn == null)
            tripStartOn = new DateTimeDto(0L, 0L, "0");
        to.setTripStartOn(tripStartOn.getMillis());

        GtfsDto gtfsDto = from.getGtfs();
        // A missing GTFS object is replaced by a default GtfsDto, so the block id and trip id come
        // from its default getters.
        if (gtfsDto == null)
            gtfsDto = new GtfsDto();
        to.setGtfsBlockId(gtfsDto.getBlockId());
        to.setGtfsTripId(gtfsDto.getTripId());

        List<BusStateDto> statesDto = from.getStates();
        // CollectionUtils.isNotEmpty returns false for null as well as for an empty list, so a bus
        // without states simply gets no states added.
        if (CollectionUtils.isNotEmpty(statesDto)) {
            for (BusStateDto stateDto : statesDto) {
                // Resolves to the private BusStateDto overload below. States are added in the
                // order the service listed them.
                BusState state = ApiToDbMapper.mapIt(stateDto);
                to.addState(state);
            }
        }

        return to;
    }

    /**
     * Private, so states are built only as part of a bus. Boxed values such as direction, speed
     * and the flags are copied as they are, so nulls pass through to the model.
     */
    private static BusState mapIt(BusStateDto from) {
        BusState to = new BusState();

        Double direction = from.getDirection();
        to.setDirection(direction);

        Integer speed = from.getSpeed();
        to.setSpeed(speed);

        Integer passengers = from.getPassengers();
        to.setPassengers(passengers);

        Boolean isTimePoint = from.getIsTimePoint();
        to.setIsTimePoint(isTimePoint);

        Boolean isTripper = from.getIsTripper();
        to.setIsTripper(isTripper);

        Boolean isBusAtStop = from.getIsBusAtStop();
        to.setIsBusAtStop(isBusAtStop);

        LocationDto location = from.getLocation();
        if (location == null)
            location = new LocationDto(0D, 0D);
        to.setLatitude(location.getLatitude());
        to.setLongitude(location.getLongitude());

        LocationDto rtLocation = from.getRealtimeLocation();
        // The planned location and the realtime location are defaulted separately, so either one
        // can be present while the other falls back to a location built from zeros.
        if (rtLocation == null)
            rtLocation = new LocationDto(0D, 0D);
        to.setRtLatitude(rtLocation.getLatitude());
        to.setRtLongitude(rtLocation.getLongitude());

        Integer pointId = from.getPatternPointId();
        to.setPatternPointId(pointId);

        Boolean isGenerated = from.getIsGenerated();
        to.setIsGenerated(isGenerated);

        Boolean isProjected = from.getIsProjected();
        to.setIsProjected(isProjected);

        DateTimeDto version = from.getVersion();
        if (version == null)
            version = new DateTimeDto(0L, 0L, "0");
        to.setVersion(version.getMillis());
        return to;
    }

    public static Pattern mapIt(PatternDto from) {
        Pattern to = new Pattern();

        // The pattern's name fills both its id and its name, so two patterns with the same name
        // get the same id.
        String id = from.getName();
        to.setId(id);

        String name = from.getName();
        to.setName(name);
        return to;
    }

    /**
     * The caller supplies the id of the owning pattern, and the point's own DTO id becomes its
     * sequence.
     */
    public static PatternPoint mapIt(String patternId, PatternPointDto from) {
        PatternPoint to = new PatternPoint();

        to.setPatternId(patternId);

        Integer id = from.getId();
        // Id 7 becomes sequence 7L. A null id stays null instead of throwing on unboxing.
        to.setSequence(id == null ? null : id.longValue());

        String name = from.getName();
        to.setName(name);

        LocationDto location = from.getLocation();
        if (location == null)
            location = new LocationDto(0D, 0D);
        to.setLatitude(location.getLatitude());
        to.setLongitude(location.getLongitude());

        Boolean isBusStop = from.getIsBusStop();
        to.setIsBusStop(isBusStop);

        Boolean isTimePoint = from.getIsTimePoint();
        to.setIsTimePoint(isTimePoint);

        String stopId = from.getStopId();
        to.setStopId(stopId);

        return to;
    }

    /**
     * Copies every field as given, with no defaults, so nulls from the DTO reach the entity
     * unchanged.
     */
    public static Place mapIt(PlaceDto from) {
        Place to = new Place();

        Long id = from.getId();
        to.setId(id);

        Long typeId = from.getTypeId();
        to.setTypeId(typeId);

        String typeName = from.getTypeName();
        to.setTypeName(typeName);

        String name = from.getName();
        to.setName(name);

        Boolean display = from.getDisplay();
        to.setDisplay(display);


        Double latitude = from.getLatitude();
        to.setLatitude(latitude);

        Double longitude = from.getLongitude();
        to.setLongitude(longitude);

        Long parentId = from.getParentId();
        to.setParentId(parentId);

        Long version = from.getVersion();
        to.setVersion(version);

        return to;
    }

    public static Route mapIt(RouteDto from) {
        Route to = new Route();

        String id = from.getId();
        to.setId(id);

        String shortName = from.getShortName();
        to.setShortName(shortName);

        String longName = from.getLongName();
        to.setLongName(longName);

        String patternName = from.getPatternName();
        to.setPatternName(patternName);

        String color = from.getColor();
        to.setColor(color);

        String textColor = from.getTextColor();
        to.setTextColor(textColor);
        return to;
    }

    /**
     * Only the location gets a default here. The favourite flag and the text fields are copied as
     * they are.
     */
    public static Stop mapIt(StopDto from) {
        Stop to = new Stop();

        String id = from.getId();
        to.setId(id);

        String code = from.getCode();
        to.setCode(code);

        String name = from.getName();
        to.setName(name);

        LocationDto location = from.getLocation();
        if (location == null)
            location = new LocationDto(0D, 0D);
        to.setLatitude(location.getLatitude());
        to.setLongitude(location.getLongitude());

        Boolean isFavorite = from.getFavorite();
        to.setFavorite(isFavorite);
        return to;
    }

    public static Version mapIt(VersionDto from) {
        Version to = new Version();

        VersionType type = from.getType();
        // A version with no type is treated as ALERTS, so its row id and name come from that
        // constant.
        if (type == null)
            type = VersionType.ALERTS;
        to.setId(type.getId());
        to.setName(type.getName());

        DateTimeDto versionDateTime = from.getVersion();
        if (versionDateTime == null)
            versionDateTime = new DateTimeDto(0L, 0L, "0");
        to.setValue(versionDateTime.getMillis());

        return to;
    }
}
