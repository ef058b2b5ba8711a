/*
 * Lists the categories of map place, each with a numeric id, a display name and a description. The
 * ids are not contiguous: STOP is 1000 and USER is 2000, while the others run from 0 to 5. A
 * SparseArray filled once in the static block maps ids back to constants.
 */
package com.selrizo.transit.model;

import android.util.SparseArray;

public enum PlaceType {
    DEFAULT(0, "Other", "Indicates place type is unknow."),
    STOP(1000, "Stop", "Indicates place is a stop."),
    USER(2000, "You", "Indicates place is the current location of the user"),

    RETAIL(1, "Retail", "Indicates place is a retail shop."),
    RESTAURANT(2, "Restaurant", "Indicates place is a restaurant."),
    APARTMENT(3, "Apartment", "Indicates place is an apartment."),
    VIRGINIA_TECH(4, "Virginia Tech", "Indicates place is part of Virginia Tech."),
    BUSINESS(5, "Business", "Indicates place is a business.");

    private static final SparseArray<PlaceType> typeMap = new SparseArray<>();

    static {
        // Adds every constant; the ids are unique, so no entry overwrites another.
        for (PlaceType type : PlaceType.values()) {
            PlaceType.typeMap.put(type.getId(), type);
        }
    }

    private final Integer id;
    private final String name;
    private final String description;

    PlaceType(final Integer id, final String name, final String description) {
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
     * Returns null for ids not listed, such as 6 or 999, and id 0 maps to DEFAULT itself. DEFAULT
     * is also returned if the lookup throws.
     */
    public static PlaceType getById(final int id) {
        try {
            return typeMap.get(id);
        } catch (Exception ex) {
            return DEFAULT;
        }
    }
}
