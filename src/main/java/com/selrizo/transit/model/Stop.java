/*
 * Holds a stop's id, code, name, position and favorite flag as a serializable bean for the
 * screens. toString builds the label that the stop search matches, so changing its format changes
 * what searches find.
 */
package com.selrizo.transit.model;

import java.io.Serializable;

/**
 * A stop as the screens show it; toString is what the stop search matches.
 */
public class Stop implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String code;
    private String name;
    private Double latitude;
    private Double longitude;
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

    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Flips the flag on this object only; nothing in this class writes the change to storage.
     */
    public void toggleFavorite() {
        favorite = !favorite;
    }

    @Override
    public String toString() {
        // Builds "name (#id)". For example, name Main St and id 42 give "Main St (#42)". A null
        // name or id prints as the text null.
        return name + " (#" + id + ")";
    }
}
