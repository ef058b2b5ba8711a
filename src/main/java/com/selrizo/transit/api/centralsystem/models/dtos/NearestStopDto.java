/*
 * Builds a nearest-stop result from a string map of web-service columns, pairing a StopDto with a
 * distance whose unit is always feet. Only create calls the private setters, so other classes can
 * read a built instance but not change it. The location field and the stop's location point to the
 * same LocationDto. createStopDto turns a result back into a separate StopDto that carries the
 * name, the code and that location.
 */
package com.selrizo.transit.api.centralsystem.models.dtos;

import com.selrizo.transit.api.centralsystem.enums.UnitType;

import java.io.Serializable;
import java.util.HashMap;

public class NearestStopDto extends Dto implements Serializable {
    private static final long serialVersionUID = 1L;

    private StopDto stop;
    private LocationDto location;
    private Double distance;
    private UnitType distanceUnitType;

    public StopDto getStop() {
        return stop;
    }

    private void setStop(StopDto stop) {
        this.stop = stop;
    }

    public LocationDto getLocation() {
        return location;
    }

    private void setLocation(LocationDto location) {
        this.location = location;
    }

    public Double getDistance() {
        return distance;
    }

    private void setDistance(Double distance) {
        this.distance = distance;
    }

    public UnitType getDistanceUnitType() {
        return distanceUnitType;
    }

    private void setDistanceUnitType(UnitType distanceUnitType) {
        this.distanceUnitType = distanceUnitType;
    }

    public static NearestStopDto create(HashMap<String, String> map) {
        NearestStopDto nearestStop = new NearestStopDto();

        StopDto stop = new StopDto();

        stop.setName(map.get("StopName"));

        // StopCode fills both the code and the id, so for stops built here the two always match.
        String stopCode = map.get("StopCode");
        stop.setCode(stopCode);
        stop.setId(stopCode);

        String feet = map.get("Feet");
        // A missing Feet value leaves distance null. "12.5" gives 12.5, and non-numeric text makes
        // parseDouble throw NumberFormatException.
        if (feet != null) {
            nearestStop.setDistance(Double.parseDouble(feet));
        }
        // The unit is set even when distance stays null.
        nearestStop.setDistanceUnitType(UnitType.FEET);

        String latitudeString = map.get("Latitude");
        String longitudeString = map.get("Longitude");
        if (latitudeString != null && longitudeString != null) {
            LocationDto location = new LocationDto(Double.parseDouble(latitudeString), Double.parseDouble(longitudeString));
            stop.setLocation(location);
        }

        nearestStop.setStop(stop);
        // This must run after the stop's location is set above; otherwise this field would stay
        // null. Both end up holding the same object.
        nearestStop.setLocation(stop.getLocation());

        return nearestStop;
    }

    public static StopDto createStopDto(NearestStopDto nearestStop) {
        StopDto stop = new StopDto();
        stop.setName(nearestStop.getStop().getName());

        String stopCode = nearestStop.getStop().getCode();
        stop.setCode(stopCode);
        stop.setId(stopCode);

        // The new StopDto reuses the same LocationDto object, and its id is again taken from the
        // code.
        stop.setLocation(nearestStop.getLocation());

        return stop;
    }

    @Override
    public String toString() {
        return "" + this.stop.toString() + ", " + this.getDistance();
    }
}
