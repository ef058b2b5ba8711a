/*
 * Lists service levels, each with a fixed integer id and a display description. Ids are resolved
 * back to constants through a lookup table that is filled once when the enum class initializes.
 */
package com.selrizo.transit.model;

import android.util.SparseArray;

public enum ServiceLevel {
    FULL(0, "Full Service"),
    REDUCED(1, "Reduced Service"),
    NO_SERVICE(2, "No Service"),
    INTERMEDIATE(3, "Intermediate Service"),
    FULL_ALT(4, "Full Alternate Service"),
    REDUCED_ALT(5, "Reduced Alt");

    private final Integer id;
    private final String description;

    private static final SparseArray<ServiceLevel> serviceLevelHashMap = new SparseArray<ServiceLevel>();

    ServiceLevel(Integer id, String description) {
        this.id = id;
        this.description = description;
    }

    private Integer getId() {
        return this.id;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Unknown ids such as 6 or -1 throw IllegalArgumentException instead of returning null.
     */
    public static ServiceLevel getById(int id) throws IllegalArgumentException {
        ServiceLevel serviceLevel = serviceLevelHashMap.get(id);
        if (serviceLevel == null)
            throw new IllegalArgumentException("No service level with id: " + id);
        return serviceLevel;
    }

    static {

        // Runs after every constant and the map field above exist, so the table holds all six
        // levels before getById can be called.
        for (ServiceLevel level : values())
            serviceLevelHashMap.put(level.getId(), level);
    }
}
