/*
 * Defines three alert categories, each with a numeric id, a name and a description, and maps an id
 * back to its constant through a SparseArray that the static block fills from values().
 */
package com.selrizo.transit.api.centralsystem.enums;

import android.util.SparseArray;

public enum AlertType {

    SYSTEM_WIDE(1, "SYSTEM_WIDE", "Indicates an alert is system wide."),
    ROUTE(2, "ROUTE", "Indicates an alert is for a particular route."),
    STOP(3, "STOP", "Indicates an alert is for a particular stop.");

    private final String name;
    private final Integer id;
    private final String description;

    private static final SparseArray<AlertType> alertTypeMap

            // Map the enum id's to their enum. This allows to quickly get the enum by data's id.
            = new SparseArray<AlertType>();

    static {
        // Runs after the constants and the map field exist, since enum constants are built first
        // and static members follow in textual order.
        for(AlertType type : AlertType.values()){
            alertTypeMap.put(type.getId(), type);
        }
    }

    AlertType(Integer id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public static AlertType getById(int id) throws IllegalArgumentException {
        AlertType type = alertTypeMap.get(id);
        // An unknown id such as 0 or 4 gets null from the SparseArray and throws here.
        if (type == null) {
            throw new IllegalArgumentException("No alert type with id: " + id);
        } else {
            return type;
        }
    }
	
}
