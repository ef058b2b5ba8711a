/*
 * Room entity for a stop keyed by its string id, with code, name, coordinates and a favorite flag
 * that StopDao sets and clears.
 */
package com.selrizo.transit.storage.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A stop. favorite is kept only on this device.
 */
@Entity
public class Stop {
    @PrimaryKey
    @NonNull
    private String id;
    private String code;
    private String name;
    /**
     * Boxed coordinates, so either may be null.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Boxed. StopDao writes 1 or 0, and getFavorites matches only 1, so a null counts as not a
     * favorite.
     */
    private Boolean favorite;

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

    public Boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

}
