/*
 * Holds a stop's id, code, name, location and favorite flag, with public setters so other classes,
 * such as NearestStopDto, fill it in directly. create builds a stop from a string map of columns
 * and always starts with favorite set to false.
 */
package com.selrizo.transit.api.centralsystem.models.dtos;

import java.io.Serializable;
import java.util.HashMap;

public class StopDto extends Dto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String code;
    private String name;
    private LocationDto location;
    private boolean favorite;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LocationDto getLocation() {
        return location;
    }

    public void setLocation(LocationDto location) {
        this.location = location;
    }

    public boolean getFavorite()
    {
        return favorite;
    }

    public void setFavorite(boolean favorite)
    {
        this.favorite = favorite;
    }

    public static StopDto create(HashMap<String, String> map) {
        StopDto stop = new StopDto();
        stop.setName(map.get("StopName"));

        String stopCode = map.get("StopCode");
        stop.setCode(stopCode);
        // The code and the id both come from StopCode, so they are equal for stops built here.
        stop.setId(stopCode);

        String latitudeString = map.get("Latitude");
        Double latitude = null;
        // Latitude is parsed before longitude is checked, so bad latitude text throws
        // NumberFormatException even when longitude is missing.
        if (latitudeString != null) {
            latitude = Double.parseDouble(latitudeString);
        }

        String longitudeString = map.get("Longitude");
        // The location is set only when both columns exist; otherwise it stays null.
        if (longitudeString != null && latitude != null) {
            LocationDto location = new LocationDto(latitude, Double.parseDouble(longitudeString));
            stop.setLocation(location);
        }

        stop.setFavorite(false);

        return stop;
    }

    @Override
    public String toString() {
        String representation = id + ", " +
                this.code + ", " +
                this.name + ", " +
                this.location;

        return representation;
    }
}
