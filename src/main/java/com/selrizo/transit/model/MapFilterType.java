/*
 * Lists the kinds of map filter, each with a numeric id, a display name and a description. A
 * SparseArray built once in the static block maps ids back to constants for getById.
 */
package com.selrizo.transit.model;

import android.util.SparseArray;

public enum MapFilterType {
    DEFAULT(0, "Default", "Indicates no filter"),
    ROUTE(1, "Route", "Indicates filter is a route."),
    STOP(2, "Stop", "Indicates filter is a stop"),
    BUS(3, "BUS", "Indicates filter is a bus");

    private static final SparseArray<MapFilterType> typeMap = new SparseArray<>();

    static {
        // Runs after all constants exist, so every constant is put into the map.
        for (MapFilterType type : MapFilterType.values()) {
            MapFilterType.typeMap.put(type.getId(), type);
        }
    }

    private final Integer id;
    private final String name;
    private final String description;

    MapFilterType(final Integer id, final String name, final String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    private Integer getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Returns null for unknown ids, because SparseArray.get gives null for missing keys. DEFAULT
     * comes back only if the lookup throws.
     */
    public static MapFilterType getById(final int id) {
        try {
            return typeMap.get(id);
        } catch (Exception ex) {
            return DEFAULT;
        }
    }
}
