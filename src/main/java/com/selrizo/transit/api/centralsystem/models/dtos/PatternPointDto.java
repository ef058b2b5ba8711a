/*
 * Builds one pattern point from a string map of columns: its rank as the id, the stop code, a
 * name, a location and two Y/N flags. Only create calls the private setters. Each field is set
 * only when its column is present, so a missing column leaves null rather than a default.
 */
package com.selrizo.transit.api.centralsystem.models.dtos;

import java.io.Serializable;
import java.util.HashMap;

public class PatternPointDto extends Dto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
    private LocationDto location;
    private String stopId;
    private Boolean isBusStop;
    private Boolean isTimePoint;

    public Integer getId() {
        return id;
    }

    private void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    public String getStopId() {
        return stopId;
    }

    private void setStopId(String stopId) {
        this.stopId = stopId;
    }

    public LocationDto getLocation() {
        return location;
    }

    private void setLocation(LocationDto location) {
        this.location = location;
    }

    public Boolean getIsBusStop() {
        return isBusStop;
    }

    private void setIsBusStop(Boolean isBusStop) {
        this.isBusStop = isBusStop;
    }

    public Boolean getIsTimePoint() {
        return isTimePoint;
    }

    private void setIsTimePoint(Boolean isTimePoint) {
        this.isTimePoint = isTimePoint;
    }

    public static PatternPointDto create(HashMap<String, String> map) {
        PatternPointDto patternPoint = new PatternPointDto();

        // The stop id is taken from StopCode, the same column StopDto uses for its id.
        patternPoint.setStopId(map.get("StopCode"));

        String id = map.get("Rank");
        // Rank becomes the id: "3" gives 3, a missing column leaves null, and non-integer text
        // throws NumberFormatException.
        if (id != null) {
            patternPoint.setId(Integer.parseInt(id));
        }

        String isBusStop = map.get("IsBusStop");
        if (isBusStop != null) {
            // Only the exact string "Y" gives true. "y", "N" and "" all give false, and a missing
            // column leaves the flag null.
            if (isBusStop.equals("Y")) {
                patternPoint.setIsBusStop(true);
            } else {
                patternPoint.setIsBusStop(false);
            }
        }

        String latitudeString = map.get("Latitude");
        String longitudeString = map.get("Longitude");
        // The location is built only when both coordinates exist; a single coordinate is ignored.
        if (latitudeString != null && longitudeString != null) {
            LocationDto location = new LocationDto(Double.parseDouble(latitudeString), Double.parseDouble(longitudeString));
            patternPoint.setLocation(location);
        }

        patternPoint.setName(map.get("PatternPointName"));

        String isTimePoint = map.get("IsTimePoint");
        if (isTimePoint != null) {
            // This follows the same rule as IsBusStop: exact "Y" is true, any other text is false,
            // and a missing column gives null.
            if (isTimePoint.equals("Y")) {
                patternPoint.setIsTimePoint(true);
            } else {
                patternPoint.setIsTimePoint(false);
            }
        }

        return patternPoint;
    }

    @Override
    public String toString() {
        String representation = "Pattern Point: {" +
                "id: " + this.id +
                ", Name: " + this.name +
                ", Stop ID: " + this.stopId +
                ", Location: " + this.location +
                ", Bus Stop: " + this.isBusStop +
                ", Time Point: " + this.isTimePoint;

        return representation;
    }

}
