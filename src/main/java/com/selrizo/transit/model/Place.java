/*
 * Holds a named place with its type, its coordinates and an icon stored as an int. The coordinates
 * are boxed and may be null.
 */
package com.selrizo.transit.model;

/**
 * A place the trip planner can take as origin or destination; toString is what its search
 * matches.
 */
public class Place {
    private String name;
    private PlaceType type;
    private Double latitude;
    private Double longitude;
    /**
     * icon stays 0 until setIcon is called.
     */
    private int icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PlaceType getType() {
        return type;
    }

    public void setType(PlaceType type) {
        this.type = type;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        // Returns the name as it is, so a place with no name returns null from toString.
        return name;
    }
}
