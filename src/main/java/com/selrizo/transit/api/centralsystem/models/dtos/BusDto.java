/*
 * Bus record built from a string map by create. It copies the identifiers, keeps the pattern name
 * both as received and after getCorrectedPatternName, and gathers position and status values into
 * one BusStateDto stored as the only entry of states. Block and trip ids go into a GtfsDto, and
 * the latest event and trip start strings become DateTimeDto values through
 * DateTimeHelper.btTimeToMillis. Optional numeric keys leave their fields null when absent, except
 * capacity, which defaults to 0.
 */
package com.selrizo.transit.api.centralsystem.models.dtos;

import com.selrizo.transit.helper.DateTimeHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * BusDto.java <br/>
 * public class BusDto extends Dto
 */
public class BusDto extends Dto implements Serializable {

	private static final long serialVersionUID = 1L;

	// The agency bus ID.
	private String id;
	// The ID of the route the bus is currently running.
	private String routeId;
	// The code of the bus's stop.
	private String stopId;
	// The patternName of the current pattern being run.
	private String patternName;
	// The percent of the bus's capacity.
	private Integer capacity;
	// DateTimeDto when the bus's trip started.
	private DateTimeDto tripStartOn;
	// GTFS block and trip IDs for this bus.
	private GtfsDto gtfs;
	// List of states for this bus.
	private List<BusStateDto> states = new ArrayList<BusStateDto>();
	// Raw Bus Pattern Name, Before correction
	private String rawPatternName;

	public BusDto() { }

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getRouteId() {
		return routeId;
	}
	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}

	public String getStopId() {
		return stopId;
	}
	public void setStopId(String stopId) {
		this.stopId = stopId;
	}

	public String getPatternName() {
		return patternName;
	}

    public void setPatternName(String patternName) {
        this.patternName = patternName;
    }

	public Integer getCapacity() {
		return capacity;
	}
	public void setCapacity(Integer capacity) {
		this.capacity = capacity;
	}

	public DateTimeDto getTripStartOn() {
		return tripStartOn;
	}
	public void setTripStartOn(DateTimeDto tripStartOn) {
		this.tripStartOn = tripStartOn;
	}

	public GtfsDto getGtfs() {
		return gtfs;
	}
	public void setGtfs(GtfsDto gtfs) {
		this.gtfs = gtfs;
	}

	public List<BusStateDto> getStates() {
		return states;
	}
	public void setStates(List<BusStateDto> states) {
		this.states = states;
	}
    public void setRawPatternName(String rawPatternName) {
	    this.rawPatternName = rawPatternName;
    }
    public String getRawPatternName() {
	    return this.rawPatternName;
    }


    public static BusDto create(HashMap<String, String> busMap) {

		final BusDto busDto = new BusDto();

		busDto.setId(busMap.get("AgencyVehicleName"));

        String busPatternName = busMap.get("PatternName");
        busDto.setRawPatternName(busPatternName);
        // PatternName must be present: switching on a null string throws NullPointerException, so
        // create fails without it.
        busDto.setPatternName(getCorrectedPatternName(busPatternName));

		busDto.setRouteId(busMap.get("RouteShortName"));
		busDto.setStopId(busMap.get("StopCode"));

		String capacity = busMap.get("PercentOfCapacity");
		if(capacity != null) {
			// "85" gives 85; non-numeric text throws NumberFormatException out of create.
			busDto.setCapacity(Integer.valueOf(capacity));
		} else {
			busDto.setCapacity(0);
		}

		String blockId = busMap.get("BlockID");
		String tripId = busMap.get("TripID");

		busDto.setGtfs(new GtfsDto(blockId, tripId));

		final BusStateDto busState = new BusStateDto();
		String direction = busMap.get("Direction");
		if(direction != null) {
			busState.setDirection(Double.valueOf(direction));
		}

		String isBusAtStop = busMap.get("IsBusAtStop");
		// Only an exact, case-sensitive "Y" counts as true; "y", "N", a missing key or any other
		// text gives false. The two flags below follow the same rule.
		if(isBusAtStop != null && isBusAtStop.equals("Y")) {
			busState.setIsBusAtStop(true);
		} else {
			busState.setIsBusAtStop(false);
		}

		String isTimePoint = busMap.get("IsTimePoint");
		if(isTimePoint != null && isTimePoint.equals("Y")) {
			busState.setIsTimePoint(true);
		} else {
			busState.setIsTimePoint(false);
		}

		String isTripper = busMap.get("IsTripper");
		if(isTripper != null && isTripper.equals("Y"))
			busState.setIsTripper(true);
		else {
			busState.setIsTripper(false);
		}
		
		String lat = busMap.get("Latitude");
		String lon = busMap.get("Longitude");
		// A location is built only when both coordinates are present; one alone leaves location
		// null.
		if(lat != null && lon != null) {
			busState.setLocation(new LocationDto(Double.valueOf(lat), Double.valueOf(lon)));
		}
		String speed = busMap.get("Speed");
		if(speed != null) {
			busState.setSpeed(Integer.valueOf(speed));
		}
		String latestEvent = busMap.get("LatestEvent");
		long latestEventMillis = DateTimeHelper.btTimeToMillis(latestEvent);
		// The same millisecond value fills both epoch and millis, and the raw LatestEvent text is
		// kept as the formatted value.
		busState.setVersion(new DateTimeDto(latestEventMillis, latestEventMillis, latestEvent));

		busState.setIsGenerated(false);
		busState.setIsProjected(false);

		// Copying into a new ArrayList makes states resizable, unlike the fixed-size list
		// Arrays.asList returns.
		busDto.setStates(new ArrayList<BusStateDto>(Arrays.asList(busState)));

		Long startTime = DateTimeHelper.btTimeToMillis(busMap.get("TripStartTime"));
		// The trip start keeps no formatted text, so its formatted value is null.
		busDto.setTripStartOn(new DateTimeDto(startTime, startTime, null));

		return busDto;
	}

	private static String getCorrectedPatternName(String patternName) {
	    // Matching is exact and case-sensitive: "Hokie Express via Drillfield" becomes "Hokie
	    // Express", "Carpenter Blvd." loses its period, and any name not listed comes back
	    // unchanged. A new variant needs its own case here; the name as received stays in
	    // rawPatternName either way.
	    switch(patternName) {
            case "Progress Street Via Main":
                return "Progress Street";
            case "Two Town Trolley via Hospital":
                return "Two Town Trolley";
            case "Hokie Express via Drillfield":
                return "Hokie Express";
            case "Main Street - South via Industrial Park":
                return "Main Street - South";
            case "Carpenter Blvd.":
                return "Carpenter Blvd";
            default:
                return patternName;
        }
    }

	@Override
	public String toString() {
		return "BusDto{" +
				"id='" + id + '\'' +
				", routeId='" + routeId + '\'' +
				", stopId='" + stopId + '\'' +
				", patternName='" + patternName + '\'' +
				", capacity=" + capacity +
				", tripStartOn=" + tripStartOn +
				", gtfs=" + gtfs +
				", states=" + states +
				", rawPatternName='" + rawPatternName + '\'' +
				'}';
	}
}
