/*
 * Room entity for a place keyed by a numeric id. It stores a type id and type name, a name, a
 * display flag, coordinates, a parent place id and a version number.
 */
package com.selrizo.transit.storage.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class Place {
    /**
     * A boxed Long marked NonNull, because Room uses it as the row's primary key.
     */
    @PrimaryKey
    @NonNull
    private Long id;
    private Long typeId;
    private String typeName;
    private String name;
    /**
     * Boxed, so null is possible as well as true and false.
     */
    private Boolean display;
    private Double latitude;
    private Double longitude;
    /**
     * PlaceDao.selectAllParents treats both null and 0 here as having no parent. A top-level place
     * may therefore store either value.
     */
    private Long parentId;
    /**
     * Stored as given; nothing in this class compares or increments it.
     */
    private Long version;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getDisplay() {
        return display;
    }

    public void setDisplay(Boolean display) {
        this.display = display;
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

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

}
