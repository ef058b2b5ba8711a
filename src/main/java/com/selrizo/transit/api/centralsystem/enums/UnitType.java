package com.selrizo.transit.api.centralsystem.enums;

/**
 * Units of a distance, with the abbreviation shown beside the number.
 */
public enum UnitType {
    FEET("ft");

    private final String abbreviation;

    UnitType(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getAbbreviation() {
        return abbreviation;
    }
}
