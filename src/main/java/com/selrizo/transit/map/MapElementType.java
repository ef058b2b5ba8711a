/*
 * Enumerates the kinds of map markers, each with a numeric id, a display name and a description.
 * The name is what MapElement.toString prints and what the info window shows when a marker has no
 * primary text. getById maps a numeric id back to its constant.
 */
package com.selrizo.transit.map;

import android.util.SparseArray;

public enum MapElementType {
    STOP(1, "STOP", "Indicates map marker is a stop."),
    BUS(2, "BUS", "Indicates map marker is a bus."),
    NEAREST_STOP(3, "NEAREST_STOP", "Indicates map marker is a stop nearest to the user."),
    USER(4, "USER", "Indicates map marker is current location of the user."),
    TIME_POINT(5, "TIME_POINT", "Indicates map marker is a pattern time point"),
    START_POINT(6, "START_POINT", "Indicates map marker is a start point of a pattern"),
    END_POINT(7, "END_POINT", "Indicates map marker is a end point of a pattern"),
    FAVORITE_STOP(8, "FAVORITE_STOP", "Indicates the map marker is a users favorite stop");

    private final String name;
    private final String description;
    private final Integer id;

    MapElementType(Integer id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    /**
     * Declared after the constants, so it is created once they exist; the static block below then
     * fills it, keyed by id.
     */
    private static final SparseArray<MapElementType> typeMap = new SparseArray<>();

    static {
        MapElementType[] types = values();

        for (MapElementType type : types) {
            typeMap.put(type.getId(), type);
        }
    }

    private Integer getId() {
        return this.id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @SuppressWarnings("SameParameterValue")
    public static MapElementType getById(int typeId) throws IllegalArgumentException {
        MapElementType mapElementType = typeMap.get(typeId);
        if (mapElementType == null) {
            throw new IllegalArgumentException(Integer.toString(typeId));
        } else {
            return mapElementType;
        }
    }
}
