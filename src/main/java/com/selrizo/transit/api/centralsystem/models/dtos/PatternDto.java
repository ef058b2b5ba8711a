/*
 * Holds a named pattern as an ordered list of PatternPointDto, with public setters so callers
 * assemble it. getLatLngPoints copies the point coordinates in list order.
 */
package com.selrizo.transit.api.centralsystem.models.dtos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PatternDto extends Dto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private List<PatternPointDto> points;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PatternPointDto> getPoints() {
        return points;
    }

    public void setPoints(List<PatternPointDto> points) {
        this.points = points;
    }

    /**
     * points must be set, and each point must have a location. PatternPointDto.create leaves the
     * location null when a coordinate is missing, and such a point makes this throw
     * NullPointerException. Each entry is a new LocationDto.
     */
    public List<LocationDto> getLatLngPoints() {
        List<LocationDto> list = new ArrayList<>();
        for (PatternPointDto pt : getPoints()) {
            list.add(new LocationDto(pt.getLocation().getLatitude(), pt.getLocation().getLongitude()));
        }
        return list;
    }

    @Override
    public String toString() {
        String representation = "Pattern: {" +
                "Name: " + this.name +
                ", Points: " + this.points +
                '}';

        return representation;
    }
}
